/*
 * Shows a paged feed of friend-circle posts in a RecyclerView with pull-to-refresh and load-more,
 * plus a header that lists failed entries whenever the view model reports any. Request parameters
 * built here go into FriendCircleViewModel, and results come back through two LiveData observers
 * that replace or extend mList and switch between the list and the empty view. Actions on
 * individual posts arrive as EventBus FriendCircleChangeEvents; they open the comment input, send
 * like or comment requests through HttpRequest and patch the matching item of mList in place.
 * EventBus registration in initData is paired with unregistration in onDestroy.
 */
package com.dravabex.seller.friend

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.event.FriendCircleChangeEvent
import com.dravabex.seller.event.PushMessageEvent
import com.dravabex.seller.friend.adapter.FriendCircleFailureAdapter
import com.dravabex.seller.friend.adapter.SFriendCircleAdapter
import com.dravabex.seller.friend.dialog.FriendCircleDialog
import com.dravabex.seller.friend.dialog.FriendDeleteDialog
import com.dravabex.seller.friend.friend_entry.Comment
import com.dravabex.seller.friend.friend_entry.Like
import com.dravabex.seller.friend.friend_entry.MultipleFriendItem
import com.dravabex.seller.friend.model.FriendCircleViewModel
import com.dravabex.seller.model.FriendCircleInfo
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseListCallback
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.EmojiUtils
import com.dravabex.seller.utils.SoftKeyboardUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.EditEmoticonLayout
import com.dravabex.seller.view.PageEmptyView
import com.dravabex.seller.view.recyclerview.RecycleViewDivider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SFriendCircleListActivity : BaseActivity() {

    private lateinit var viewModel: FriendCircleViewModel
    /**
     * Shared by reference with failureAdapter, so the observer refills this same instance rather
     * than handing the adapter a new list; header item clicks index it by position.
     */
    private val failureList = ArrayList<String>()
    private val failureAdapter = FriendCircleFailureAdapter(failureList)
    /**
     * Inflated once in initView and reused as the adapter header; being lateinit, the failure
     * observer depends on initView having already set it.
     */
    private lateinit var failureView: View
    override fun getLayoutRes(): Int {
        return R.layout.activity_friend_circle
    }

    override fun initData() {
        super.initData()
        EventBus.getDefault().register(this)
        viewModel = ViewModelProviders.of(this).get(FriendCircleViewModel::class.java)
        showLoadingDialog(true)
        // Called without an argument, requestParams resets page to 1, so the first fetch always
        // asks for the first page.
        viewModel.fetchFriendList(requestParams())
        viewModel.fetchFriendFailureList()
        viewModel.friendCircleList.observe(this, Observer {
            dismissLoadingDialog()
            // The view model's flag decides whether this delivery is an extra page to append or a
            // full replacement of the list.
            if (viewModel.isLoad) {
                findViewById<SmartRefreshLayout>(R.id.detailsFriendSL).finishLoadMore()
                it.forEach { data ->
                    mList.add(MultipleFriendItem(data.attachmentType, data))
                }
                // Adapter positions count the header, hence the offset; with 40 items after
                // appending 20 and one header, the insert starts at 40 - 20 + 1 = 21 and covers 20
                // rows.
                mAdapter.notifyItemRangeInserted(mList.size - it.size + mAdapter.headerLayoutCount, it.size)
            } else {
                mList.clear()
                it.forEach { data ->
                    mList.add(MultipleFriendItem(data.attachmentType, data))
                }
                findViewById<SmartRefreshLayout>(R.id.detailsFriendSL).finishRefresh()
            }
            // Checked on the whole list, so a load-more that returns nothing still leaves earlier
            // posts visible.
            if (mList.isEmpty()) {
                findViewById<PageEmptyView>(R.id.mFriendListEmpty).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.detailsFriendRv).visibility = View.GONE
            } else {
                findViewById<PageEmptyView>(R.id.mFriendListEmpty).visibility = View.GONE
                findViewById<RecyclerView>(R.id.detailsFriendRv).visibility = View.VISIBLE
            }
            // A full rebind also runs after the ranged insert above, so both paths end with every
            // row refreshed.
            mAdapter.notifyDataSetChanged()
        })
        viewModel.friendCircleFailureList.observe(this, androidx.lifecycle.Observer {
            // Emptied first, so a delivery with no failures leaves the header's adapter with
            // nothing stale behind.
            failureList.clear()
            dismissLoadingDialog()
            if (it.isNotEmpty()) {
                // Added only while absent, so a failure list delivered again keeps the one header.
                if (mAdapter.headerLayoutCount == 0) mAdapter.addHeaderView(failureView)
                failureList.addAll(it)
                // Rebinds the layout manager and failureAdapter on the header's inner RecyclerView
                // each time failures arrive.
                initFailure(failureView)
            } else {
                mAdapter.removeHeaderView(failureView)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * One-based page counter: load-more advances it and any refresh resets it through
     * requestParams.
     */
    private var page = 1
    /**
     * Page size sent with every list request.
     */
    private var size = 20

    /**
     * Builds the query for one list request; for example, after the first load, a load-more sends
     * page=2 and size=20, and a pull-to-refresh goes back to page=1.
     */
    private fun requestParams(isLoad: Boolean = false): HashMap<String, String> {
        if (isLoad) {
            page++
        } else {
            page = 1
        }
        return HashMap<String, String>().apply {
            // The value -1 marks "no timestamp", so the key is left out entirely rather than sent
            // as -1.
            if (timestamp != -1L) {
                this["timestamp"] = timestamp.toString()
            }
            this["page"] = page.toString()
            this["size"] = this@SFriendCircleListActivity.size.toString()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnPushMessageEvent(event: PushMessageEvent) {
        // Only this one push type reloads the first page and the failure list; all other push
        // messages are ignored here.
        if (event.type == 6) {
            viewModel.refresh(requestParams())
            viewModel.fetchFriendFailureList()
        }
    }

    /**
     * Backs mAdapter, and the position carried by each FriendCircleChangeEvent indexes this list
     * directly.
     */
    private val mList = ArrayList<MultipleFriendItem>()
    private val mAdapter = SFriendCircleAdapter(mList)

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.detailsFriendRv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.detailsFriendRv).adapter = mAdapter
        // Inflated without a parent because the adapter attaches it later as a header.
        failureView = LayoutInflater.from(this).inflate(R.layout.s_friend_circle_header_failure, null)
        findViewById<RecyclerView>(R.id.detailsFriendRv).addItemDecoration(RecycleViewDivider(mActivity, LinearLayoutManager.HORIZONTAL,1, resources.getColor(R.color.division_line)))
        initEmptyView()
        bindEvent()
    }

    /**
     * A null view is silently ignored.
     */
    private fun initFailure(view: View?) {
        if (view != null) {
            val rv = view.findViewById<RecyclerView>(R.id.sFriendCircleFailRv)
            rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rv.adapter = failureAdapter
        }
    }

    private fun initEmptyView() {
        findViewById<PageEmptyView>(R.id.mFriendListEmpty).setTipImage(R.drawable.ic_default_empty)
        findViewById<PageEmptyView>(R.id.mFriendListEmpty).setTipContent("暂无朋友圈数据")
    }

    /**
     * Left at -1 while paused; set to the current time on resume and on every pull-to-refresh.
     */
    var timestamp = -1L
    private fun bindEvent() {
        findViewById<SmartRefreshLayout>(R.id.detailsFriendSL).setOnRefreshListener {
            // Stamped before requestParams runs so the refresh request carries the new time.
            timestamp = System.currentTimeMillis()
            viewModel.refresh(requestParams())
        }
        findViewById<SmartRefreshLayout>(R.id.detailsFriendSL).setOnLoadMoreListener {
            // Passing true advances page before the request is built.
            viewModel.onLoad(requestParams(true))
        }
        findViewById<RecyclerView>(R.id.detailsFriendRv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any change in scroll state hides the open comment panel and closes the soft
                // keyboard together.
                if(findViewById<EditEmoticonLayout>(R.id.detailsFriendEL).visibility == View.VISIBLE) {
                    findViewById<EditEmoticonLayout>(R.id.detailsFriendEL).visibility = View.GONE
                    SoftKeyboardUtils.closeSoftKeyboard(findViewById<EditEmoticonLayout>(R.id.detailsFriendEL))
                }
            }
        })
        findViewById<EditEmoticonLayout>(R.id.detailsFriendEL).setOnSendListener {
            // Empty input never reaches the server.
            if (!TextUtils.isEmpty(it)) {
                doComment(it)
            }
        }
        findViewById<ImageView>(R.id.detailsFriendBack).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.detailsFriendSend).setOnClickListener {
            FriendCircleDialog(this@SFriendCircleListActivity).show()
        }
        // Long press skips the dialog and opens the send screen directly; returning true consumes
        // the press so the short-click dialog does not also open.
        findViewById<RelativeLayout>(R.id.detailsFriendSend).setOnLongClickListener {
            SendFriendCircleActivity.start(this, true, "")
            true
        }
        failureAdapter.setOnItemClickListener { _, _, position ->
            FriendCircleDetailActivity.start(this, failureList[position], true)
        }
    }

    /**
     * Reply state written by onFriendCircleChangeEvent and read later when the send button fires;
     * commentId "0" with an empty replyWxId means a top-level comment.
     */
    private var commentEvent: FriendCircleChangeEvent? = null
    private var commentId = "0"
    private var replyWxId = ""
    private fun doComment(content: String) {
        // The target post comes from the most recent comment event, and emoji in the text are
        // converted before sending.
        HttpRequest.getInstance().commentFriendCircle(commentEvent?.circleId, EmojiUtils.replaceEmojiToAscii(content), commentId, replyWxId, object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
            override fun onSuccess(response: SimpleModel) {
                // Callbacks may return after the activity starts finishing, so views and the list
                // are touched only while it is still alive.
                if (!isFinishing) {
                    // Relies on commentEvent having been set with a position, which only the
                    // comment and reply event branches do.
                    val data = mList[commentEvent?.position!!].friendListData
                    val item = Comment().apply {
                        commentNick = commentEvent?.weChatName
                        replayNick = commentEvent?.returnName
                        this@apply.content = content
                    }
                    // The new comment is appended locally from the event's names instead of
                    // reloading the post.
                    data?.commentList?.add(item)
                    mAdapter.notifyDataSetChanged()
                    // Input is cleared only on success, so text from a failed send stays in the
                    // box.
                    findViewById<EditEmoticonLayout>(R.id.detailsFriendEL).clearTextEdit()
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendCircleChangeEvent(event: FriendCircleChangeEvent) {
        when(event.type) {
            FriendCircleChangeEvent.TYPE_DELETE_ACTION -> doDelete(event)
            FriendCircleChangeEvent.TYPE_COMMENT_ACTION -> {
                // 打开评论框
                commentEvent = event
                // a plain comment is not a reply to an earlier comment
                commentId = "0"
                replyWxId = ""
                findViewById<EditEmoticonLayout>(R.id.detailsFriendEL).visibility = View.VISIBLE
                (findViewById<EditEmoticonLayout>(R.id.detailsFriendEL).findViewById<EditText>(R.id.et_input)).hint = "评论"
                findViewById<EditEmoticonLayout>(R.id.detailsFriendEL).showTextInput()
            }
            FriendCircleChangeEvent.TYPE_LIKE_ACTION -> {
                // 点赞
                doLike(event)
            }
            FriendCircleChangeEvent.TYPE_LIKE_CANCEL_ACTION -> {
                // 取消点赞
                doLike(event)
            }
            FriendCircleChangeEvent.TYPE_CIRCLE_ADD -> {
                viewModel.refresh(requestParams())
                viewModel.fetchFriendFailureList()
            }
            FriendCircleChangeEvent.TYPE_RETURN_COMMENT -> {
                // 回复评论
                commentEvent = event
                // Stores which comment and author the next send replies to.
                commentId = event.commentId
                replyWxId = event.replayWxId
                findViewById<EditEmoticonLayout>(R.id.detailsFriendEL).showTextInput()
                findViewById<EditEmoticonLayout>(R.id.detailsFriendEL).visibility = View.VISIBLE
                (findViewById<EditEmoticonLayout>(R.id.detailsFriendEL).findViewById<EditText>(R.id.et_input)).hint = "回复${event.returnName}"
            }
            else -> {
            }
        }
    }

    private fun doLike(event: FriendCircleChangeEvent) {
        // The same 1 or 0 is sent to the server and then stored as the item's isLike on success.
        val doLike = if (FriendCircleChangeEvent.TYPE_LIKE_ACTION == event.type) 1 else 0
        HttpRequest.getInstance().doLikeFriendCircle(event.circleId,  doLike, object : ResponseListCallback<FriendCircleInfo.LikeItem>(FriendCircleInfo.LikeItem::class.java) {
            override fun onSuccess(response: MutableList<FriendCircleInfo.LikeItem>) {
                if (!isFinishing) {
                    LogUtils.e("点赞 ¥${event.type} doLike = $doLike re = ${response.size}")
                    val data = mList[event.position].friendListData
                    data?.isLike = doLike
                    val list = ArrayList<Like>()
                    // The server's response replaces the like list wholesale rather than adding or
                    // removing a single entry.
                    data?.likeList?.clear()
                    response.forEach {
                        val item = Like().apply {
                            likeAvatar = ""
                            likeId = it.likeId
                            likeNick = it.likeNick
                            timestamp = it.timestamp.toInt()
                        }
                        list.add(item)
                    }
                    data?.likeList?.addAll(list)
                    mAdapter.notifyDataSetChanged()
                }
            }

            // Failure is only logged; the item's like state and list stay as they were.
            override fun onFail(code: Int, message: String) {
                if (!isFinishing) {
                    if (doLike == 1) {
                        LogUtils.e("点赞失败：$code, ${StringUtils.getNotNullStr(message)}")
                    } else {
                        LogUtils.e("取消点赞失败：$code, ${StringUtils.getNotNullStr(message)}")
                    }
                }
            }
        })
    }

    private fun doDelete(event: FriendCircleChangeEvent) {
        // Deletion is handed to the dialog, which gets the list and adapter so it can update them
        // itself.
        FriendDeleteDialog(this, event, isFinishing, mAdapter, mList).show()
    }

    override fun onPause() {
        super.onPause()
        // Resets to -1 so that any list request built while the screen is paused leaves the
        // timestamp out.
        timestamp = -1
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the screen records the resume time for the next list request.
        timestamp = System.currentTimeMillis()
    }

    companion object {
        /**
         * Launches this screen from any Context with no extras.
         */
        fun start(context: Context) {
            Intent(context, SFriendCircleListActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }
}
