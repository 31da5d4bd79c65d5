/*
 * Shows a paged list of friend-circle posts loaded through HttpRequest, where pull-to-refresh and
 * load-more both go through getData, which keeps mList and the adapter in step and switches
 * between the list and the empty view. Actions on a post arrive as FriendCircleChangeEvent over
 * EventBus. A comment event is stored in commentEvent and opens the emoticon input, whose send
 * callback posts the comment. Like and cancel-like events call the like API and then patch the
 * matching adapter item in place. The activity registers with EventBus in initData and unregisters
 * in onDestroy.
 */
package com.dravabex.seller.friend

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.event.FriendCircleChangeEvent
import com.dravabex.seller.friend.adapter.FriendCircleAdapter
import com.dravabex.seller.friend.dialog.FriendCircleDialog
import com.dravabex.seller.model.FriendCircleInfo
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseListCallback
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.EmojiUtils
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.SoftKeyboardUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.EditEmoticonLayout
import com.dravabex.seller.view.recyclerview.RecycleViewDivider
import java.io.File
import kotlinx.android.synthetic.main.activity_friend_circle.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 朋友圈
 */
class FriendCircleListActivity : BaseActivity() {

    /**
     * Created in initView; kept nullable, so every network callback reaches it through safe calls.
     */
    private var adapter: FriendCircleAdapter? = null
    /**
     * One-based page number. Refresh and update reset it to 1. Load-more increments it before the
     * request and decrements it again when the request fails or returns nothing, so the next
     * load-more asks for the same page. Example: with page 3 loaded, load-more asks for 4; if 4
     * comes back empty, page returns to 3.
     */
    private var page: Int = 1
    /**
     * Copy of every post loaded so far; after each successful response it decides whether the
     * empty view or the list is shown.
     */
    private var mList: ArrayList<FriendCircleInfo> = ArrayList()
    /**
     * Selects which entry of vList the save button downloads.
     */
    private var currentIndex: Int = 0
    private var vList = ArrayList<String>()
    /**
     * Last comment event received. It supplies the post id, adapter position and nickname for
     * doComment, and each new comment event overwrites it.
     */
    private var commentEvent: FriendCircleChangeEvent? = null

    companion object {
        /**
         * Starts the activity with a plain intent and no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, FriendCircleListActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Request modes for getData. REFRESH and UPDATE restart at page 1 and replace the list;
         * LOAD appends the next page.
         */
        const val GET_DATA_REFRESH = 1
        const val GET_DATA_LOAD = 2
        const val GET_DATA_UPDATE = 3
    }

    override fun getLayoutRes(): Int {
        var res = R.layout.activity_friend_circle
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            // 内容延伸到状态栏和导航栏下方
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.decorView.systemUiVisibility = option
            // Draws the system bar backgrounds itself once the translucent flags are cleared, so
            // the layout can extend under the bars.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        return res
    }

    override fun initView() {
        detailsFriendRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        detailsFriendRv.addItemDecoration(RecycleViewDivider(getMActivity(), LinearLayoutManager.HORIZONTAL, 1, resources.getColor(R.color.division_line)))
        adapter = FriendCircleAdapter(getMActivity())
        detailsFriendRv.adapter = adapter
        // Any scroll state change hides an open comment input and closes the keyboard, which drops
        // the pending comment box.
        detailsFriendRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (detailsFriendEL.visibility == View.VISIBLE) {
                    detailsFriendEL.visibility = View.GONE
                    SoftKeyboardUtils.closeSoftKeyboard(detailsFriendEL)
                }
            }
        })

        mFriendListEmpty.setTipImage(R.drawable.ic_customer_selected)
        mFriendListEmpty.setTipContent("暂无数据")
        // Blank input is ignored; anything else is sent by doComment for the post stored in
        // commentEvent.
        detailsFriendEL.setOnSendListener(object : EditEmoticonLayout.OnSendListener {
            override fun onSend(content: String) {
                if (!TextUtils.isEmpty(content)) {
                    doComment(content)
                }
            }
        })
    }

    override fun initData() {
        // The first page is requested before EventBus registration, so events posted before this
        // point are not received.
        showLoadingDialog()
        getData(GET_DATA_REFRESH)
        EventBus.getDefault().register(this)
        bindEvent()
    }

    private fun bindEvent() {
        // Pull-down reloads from page 1; pull-up appends the next page.
        detailsFriendSL.setOnRefreshListener {
            getData(GET_DATA_REFRESH)
        }
        detailsFriendSL.setOnLoadMoreListener{
            getData(GET_DATA_LOAD)
        }

        detailsFriendSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A tap opens the publishing dialog, while a long press goes straight to
                // SendFriendCircleActivity.
                var photoDialog = FriendCircleDialog(this@FriendCircleListActivity)
                photoDialog.show()
            }
        })
        detailsFriendSend.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                SendFriendCircleActivity.start(this@FriendCircleListActivity, true, "")
                return true
            }
        })

        detailsFriendBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        /**
         * 保存图片
         */
        previewSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Success shows a toast; failure is only logged.
                ImageLoadUtils.saveImage(getMActivity(), vList[currentIndex], object : ImageLoadUtils.ImageDownloadListener {
                    override fun onSuccess(file: File) {
                        ToastUtils.showToast("图片保存成功！")
                    }

                    override fun onFail(e: Exception) {
                        LogUtils.e(StringUtils.getNotNullStr(e.message))
                    }
                })
            }
        })
    }

    /**
     * 获取数据
     */
    private fun getData(type: Int) {
        // The page is adjusted here, before the request is sent, and onSuccess or onFail rolls it
        // back if needed.
        if (type == GET_DATA_REFRESH || type == GET_DATA_UPDATE) {
            showLoadingDialog(true)
            page = 1
        } else {
            page++
        }
        try {
            // The response comes later. Its view work is skipped once the activity is finishing,
            // but dismissing the loading dialog and switching the empty view still run.
            HttpRequest.getInstance().getFriendCircle(page, object : ResponseListCallback<FriendCircleInfo>(FriendCircleInfo::class.java) {
                override fun onSuccess(response: MutableList<FriendCircleInfo>?) {
                    if (!isFinishing) {
                        when (type) {
                            GET_DATA_REFRESH -> {
                                // Refresh replaces mList and passes the whole list to the adapter.
                                mList.clear()
                                if (response != null) {
                                    mList.addAll(response)
                                }

                                detailsFriendSL.finishRefresh()
                                adapter?.notify(mList)

                            }
                            GET_DATA_LOAD -> {
                                if (response != null) {
                                    // Load-more appends the page to both mList and the adapter; an
                                    // empty or null page undoes the increment.
                                    mList.addAll(response)
                                }
                                detailsFriendSL.finishLoadMore()
                                adapter?.addData(response)
                                if (response == null || response.isEmpty()) {
                                    page--
                                }
                            }
                            GET_DATA_UPDATE -> {
                                // Update replaces mList the same way but gives the adapter only
                                // the new response and stops no swipe indicator.
                                mList.clear()
                                if (response != null) {
                                    mList.addAll(response)
                                }
                                adapter?.notify(response)
                            }
                        }
                    }
                    dismissLoadingDialog()
                    // Runs after every successful response, including a finishing activity.
                    if (mList.isEmpty()) {
                        mFriendListEmpty.visibility = View.VISIBLE
                        detailsFriendRv.visibility = View.GONE
                    } else {
                        mFriendListEmpty.visibility = View.GONE
                        detailsFriendRv.visibility = View.VISIBLE
                    }
                }

                override fun onFail(code: Int, message: String) {
                    if (!isFinishing) {
                        // On failure, load-more undoes its page increment and each swipe mode
                        // stops its own indicator; update has none to stop.
                        if (type == GET_DATA_LOAD) page--
                        LogUtils.e("获取朋友圈数据失败：" + code + ", " + StringUtils.getNotNullStr(message))
                        if (type == GET_DATA_REFRESH) {
                            detailsFriendSL.finishRefresh()
                        } else if (type == GET_DATA_LOAD) {
                            detailsFriendSL.finishLoadMore()
                        }
                    }
                    dismissLoadingDialog()
                }
            })
        } catch (e: Exception) {
            // Catches only exceptions thrown while the request is issued. The finally block
            // refreshes the adapter at once, before any response arrives.
            if (mLoadingDialog != null) dismissLoadingDialog()
        } finally {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Delivered on the main thread, so the handlers below can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendCircleChangeEvent(event: FriendCircleChangeEvent) {
        when (event.type) {
            FriendCircleChangeEvent.TYPE_DELETE_ACTION -> {
                doDelete(event)
            }
            FriendCircleChangeEvent.TYPE_COMMENT_ACTION -> {
                commentEvent = event
                // Opens the input for this post; the actual request happens only when the user
                // presses send.
                detailsFriendEL.visibility = View.VISIBLE
                detailsFriendEL.showTextInput()
            }
            FriendCircleChangeEvent.TYPE_LIKE_ACTION -> {
                doLike(event)
            }
            FriendCircleChangeEvent.TYPE_LIKE_CANCEL_ACTION -> {
                // Like and cancel both go to doLike, which reads event.type to choose 1 or 0.
                doLike(event)
            }
            FriendCircleChangeEvent.TYPE_CIRCLE_ADD -> {
                // A new post triggers a full reload from page 1.
                getData(GET_DATA_REFRESH)
            }
        }
    }

    /**
     * 发表评论
     */
    private fun doComment(comment: String) {
        // The text is converted with EmojiUtils before upload, while the local copy added on
        // success keeps the original text. circleId is null if no comment event was stored.
        HttpRequest.getInstance().commentFriendCircle(
            commentEvent?.circleId, EmojiUtils.replaceEmojiToAscii(comment), "0", "",
            object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
                override fun onSuccess(response: SimpleModel) {
                    if (!isFinishing) {
                        var infoItem: FriendCircleInfo? = null
                        // On success the new comment is appended to the post at the position
                        // stored in the event, so it shows without a reload. The input is cleared
                        // only here, so a failed send keeps the typed text.
                        if (commentEvent != null) {
                            var position = commentEvent!!.position
                            infoItem = adapter?.getItem(position)
                        }
                        if (infoItem != null) {
                            var item = FriendCircleInfo.Comment()
                            item.commentNick = commentEvent?.weChatName
                            item.content = comment
                            infoItem.commentList.add(item)
                            adapter?.notifyDataSetChanged()
                        }
                        detailsFriendEL.clearTextEdit()
                    }
                }

                override fun onFail(code: Int, message: String) {
                    if (!isFinishing) {
                        ToastUtils.showToast("评论失败")
                        LogUtils.e("评论失败：$code, ${StringUtils.getNotNullStr(message)}")
                    }
                }
            })
    }

    /**
     * 点赞
     */
    private fun doLike(event: FriendCircleChangeEvent) {
        // 类型 3 为点赞，其余为取消点赞
        val doLike = if (FriendCircleChangeEvent.TYPE_LIKE_ACTION == event.type) 1 else 0
        HttpRequest.getInstance().doLikeFriendCircle(
            event.circleId,
            doLike, object : ResponseListCallback<FriendCircleInfo.LikeItem>(FriendCircleInfo.LikeItem::class.java) {
                // On success the item's like flag is set to the requested value and its like list
                // is replaced by the list the server returned.
                override fun onSuccess(response: MutableList<FriendCircleInfo.LikeItem>) {
                    if (!isFinishing) {
                        var item = adapter?.getItem(event.position)
                        if (item != null) {
                            item.like = doLike
                            item.likeList = response // 更新点赞头像
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }

                // Failures are only logged, so the item keeps its previous like state.
                override fun onFail(code: Int, message: String) {
                    if (!isFinishing) {
                        if (doLike == 1) {
                            LogUtils.e("点赞失败：$code, ${StringUtils.getNotNullStr(message)}")
                        } else {
                            LogUtils.e("取消点赞失败：$code, ${StringUtils.getNotNullStr(message)}")
                        }
                    }
                }
            }
        )
    }

    /**
     * 删除朋友圈
     */
    private fun doDelete(event: FriendCircleChangeEvent) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initData, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
