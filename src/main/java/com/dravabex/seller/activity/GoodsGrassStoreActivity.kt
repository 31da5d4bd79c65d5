/*
 * Shows the grass entries of one goods item in a refreshable list, with load-more turned off.
 * start() passes the goods id as an intent extra. initData rejects an empty id, shows a loading
 * dialog, then fills the adapter through a coroutine on mainScope. It also sends a second request
 * through HttpRequest whose callbacks only close the dialog or log. EventBus registration happens
 * last in initData and is undone in onDestroy. A delete-action event deletes the feed on the
 * server, then removes the row and posts a delete-result event.
 */
package com.dravabex.seller.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.adapter.GoodsGrassStoreAdapter
import com.dravabex.seller.event.GrassChangeEvent
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.model.GoodsGrass
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseListCallback
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.view.recyclerview.RecycleViewDivider
import com.dravabex.seller.view.titlebar.BackTitleBar
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 商品的草料仓库
 */
class GoodsGrassStoreActivity : BaseActivity() {

    /**
     * These are null until initView assigns them; the later !! uses rely on that having happened
     * first.
     */
    private var titleBar: BackTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: GoodsGrassStoreAdapter? = null

    companion object {

        /**
         * The setter is private, so other classes can read the extra key but not change it.
         */
        var KEY_GOODS_ID = "key_goods_id"
            private set

        fun start(context: Context, goodsId: String) {
            val intent = Intent(context, GoodsGrassStoreActivity::class.java)
            intent.putExtra(KEY_GOODS_ID, goodsId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_goods_grass_store
    }

    override fun initView() {
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        // The whole list arrives in one request, so there is nothing to page through.
        refreshLayout!!.setEnableLoadMore(false)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        // Draws a one-unit divider in the division_line color between rows.
        recyclerView!!.addItemDecoration(RecycleViewDivider(mActivity, LinearLayoutManager.HORIZONTAL, 1, resources.getColor(R.color.division_line)))
        adapter = GoodsGrassStoreAdapter(mActivity)
        recyclerView!!.adapter = adapter
    }

    override fun initData() {
        //载入商品的草料数据
        val goodsId = intent.getStringExtra(KEY_GOODS_ID)
        // A null or empty id logs, finishes and returns, so no request is sent and no EventBus
        // registration takes place.
        if (TextUtils.isEmpty(goodsId)) {
            LogUtils.e("商品ID为空！")
            finish()
            return
        }

        titleBar!!.setTitle("草料仓库")
        showLoadingDialog()
        // The adapter is filled only when the result code is 0. Failures are only logged, exceptions
        // are logged and shown to the user, and the dialog is closed in finally either way.
        mainScope.launch {
            try {
                // await suspends the coroutine on mainScope until the response arrives, then the
                // result code decides the branch.
                val ktResult = HttpHelper.getShoppingGuiDeData.getGrassList(goodsId).await()
                if (ktResult.code == 0) {
                    adapter!!.notify(ktResult.data.list)
                }else{
                    LogUtils.e("请求失败 code = " + ktResult.code + " msg = " + ktResult.errorMsg)
                }
            }catch (e:Exception){
                // Cancellation is rethrown so that cancelling mainScope ends the coroutine instead
                // of showing an error toast.
                if (e is CancellationException) throw e
                LogUtils.e("请求异常", e)
                ToastUtils.showShort("请求异常")
            } finally {
                // The dialog is dismissed only while mLoadingDialog is non-null.
                if (mLoadingDialog != null) {
                    dismissLoadingDialog()
                }
            }
        }

        // The success callback ignores the returned list and only closes the dialog. Failure
        // closes it and logs the code and message. Both skip the work once the activity is
        // finishing.
        HttpRequest.getInstance().getGoodsGrass(goodsId, object : ResponseListCallback<GoodsGrass>(GoodsGrass::class.java) {
            override fun onSuccess(response: List<GoodsGrass>) {
                if (mActivity != null && !mActivity.isFinishing) {
                    dismissLoadingDialog()
                }
            }

            override fun onFail(code: Int, message: String) {
                if (mActivity != null && !mActivity.isFinishing) {
                    dismissLoadingDialog()
                    LogUtils.e("$code: ${StringUtils.getNotNullStr(message)}")
                }
            }
        })

        // Registration comes after both requests have been started and is skipped entirely for an
        // empty id.
        EventBus.getDefault().register(this)
    }

    /**
     * Delivered on the main thread because the handler shows dialogs and changes the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGrassChangeEvent(event: GrassChangeEvent) {
        // Only the delete-action type is handled. The delete-result event this class posts itself
        // also arrives here and falls through.
        when (event.type) {
            GrassChangeEvent.TYPE_DELETE_ACTION_STORE -> {
                //删除草料
                showLoadingDialog()
                HttpRequest.getInstance().deleteFeeds(event.feedId, object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
                    override fun onSuccess(response: SimpleModel) {
                        if (!isFinishing) {
                            dismissLoadingDialog()
                            // The row at the event's position is removed only after the server
                            // confirms the delete.
                            adapter!!.remove(event.position)
                            EventBus.getDefault().post(GrassChangeEvent(GrassChangeEvent.TYPE_DELETE_RESULT_STORE))
                        }
                    }

                    override fun onFail(code: Int, message: String) {
                        if (!isFinishing) {
                            dismissLoadingDialog()
                            // On failure the row stays in the list and only the code and message
                            // are logged.
                            LogUtils.e("删除失败：$code, ${StringUtils.getNotNullStr(message)}")
                        }
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters after the base teardown so no more grass events reach this destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }
}
