/*
 * Shows a paged list of reading recommendations for one consumer, fetched over HTTP and appended
 * to an adapter. start() passes the consumer id as an extra, initData reads it and loads the first
 * page behind a loading dialog, and each load-more gesture requests the next page. The page
 * counter is the only state shared between these loads.
 */
package com.dravabex.seller.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.customer.adapter.ReadingRecommendAdapter
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.view.titlebar.BackTitleBar
import kotlinx.coroutines.launch

class ReadingRecommendListActivity : BaseActivity() {

    companion object {
        private const val KEY_CONSUMER_ID = "key_consumer_id"

        /**
         * Opening the screen through this keeps the extra's key in step with what initData reads.
         */
        fun start(context: Context, consumerId: Long) {
            val intent = Intent(context, ReadingRecommendListActivity::class.java)
            intent.putExtra(KEY_CONSUMER_ID, consumerId)
            context.startActivity(intent)
        }
    }

    private var consumerId = 0L

    private var titleBar: BackTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: ReadingRecommendAdapter? = null

    /**
     * One-based number of the next page to request.
     */
    private var page = 1
    private val pageSize = 20

    override fun initView() {
        titleBar = findViewById(R.id.titleBar)
        titleBar!!.setTitle("阅读推荐")

        refreshLayout = findViewById(R.id.refreshLayout)
        // Only load-more is wired, and the layout is passed on so its indicator can be stopped.
        refreshLayout!!.setOnLoadMoreListener {
            getDate(it)
        }

        recyclerView = findViewById(R.id.recycler_view)
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        adapter = ReadingRecommendAdapter(mActivity)
        recyclerView!!.adapter = adapter
    }

    override fun initData() {
        // Falls back to -1 when no id was passed, and the request is still sent with it.
        consumerId = intent.getLongExtra(KEY_CONSUMER_ID, -1)
        showLoadingDialog(true)
        getDate(null)
    }

    /**
     * Gets null on the first load, when no load-more indicator is running.
     */
    private fun getDate(refreshLayout: RefreshLayout?) {
        mainScope.launch {
            try {
                val moreArticleInfo =
                    HttpHelper.getShoppingGuiDeData.getMoreArticleInfo(consumerId, page, pageSize)
                val request = moreArticleInfo.await()
                // Only code 0 counts as success: after page 1 succeeds, page becomes 2, while any
                // failure leaves it at 1 for the next try.
                if (request.code == 0) {
                    page++
                    adapter?.addData(request.data.articleList)
                }
            } catch (_: Exception) {
                // request errors are ignored; the loading dialog is still dismissed below
            } finally {
                // A load-more ends here, whether its answer was taken, refused or lost.
                refreshLayout?.finishLoadMore()
                // Dismisses only when a loading dialog exists.
                mLoadingDialog?.let {
                    dismissLoadingDialog()
                }
            }
        }
    }

    override fun getLayoutRes() = R.layout.activity_reading_recommend_list
}
