/*
 * Shows the seller's notices in a paged RecyclerView with pull-to-refresh and load-more, and opens
 * the screen a tapped notice points to. initView binds the list and its listeners, and initData
 * shows a loading dialog and requests the first page. getData fetches a page and either replaces
 * or appends to messageList, which the adapter reads directly. It then stops the refresh or load
 * indicator, toggles the empty view and hides the dialog. After each successful first-page load,
 * updateMessage reports the notices as read.
 */
package com.dravabex.seller.message.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.activity.MainActivity
import com.dravabex.seller.event.PushMessageEvent
import com.dravabex.seller.friend.FriendCircleDetailActivity
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.message.MessageInfo
import com.dravabex.seller.message.adapter.MessageAdapter
import com.dravabex.seller.message.adapter.NOTICE_TYPE_COMMENTS
import com.dravabex.seller.message.adapter.NOTICE_TYPE_CUSTOMER
import com.dravabex.seller.message.adapter.NOTICE_TYPE_LIKE
import com.dravabex.seller.message.adapter.NOTICE_TYPE_MANAGER_CUSTOMER
import com.dravabex.seller.message.adapter.NOTICE_TYPE_OTHER_CUSTOMER
import com.dravabex.seller.message.adapter.NOTICE_TYPE_SEND_SUCCESS
import com.dravabex.seller.view.PageEmptyView
import com.dravabex.seller.view.titlebar.BackTitleBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class MessageListActivity : BaseActivity() {
    private val messageScope = MainScope()
    /**
     * This is the same list handed to the adapter below, so getData edits it in place and then
     * notifies the adapter instead of passing it a new list.
     */
    private val messageList: ArrayList<MessageInfo> = ArrayList()
    private val adapter = MessageAdapter(messageList)
    /**
     * Holds the next page to request. It starts at 1 and only moves after a response with code 0.
     */
    var page = 1
    var size = 20
    var total = 0

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageListActivity::class.java))
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_message_list
    }

    override fun initView() {
        findViewById<BackTitleBar>(R.id.messageTitleBar).setTitle("通知")
        findViewById<RecyclerView>(R.id.messageRv).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.messageRv).adapter = adapter
        bindEvent()
    }

    private fun bindEvent() {
        // Position indexes messageList directly, which holds because the adapter displays that
        // same list.
        adapter.setOnItemClickListener { _, _, position ->
            val itemBean = messageList[position]
            when (itemBean.noticeType) {
                NOTICE_TYPE_LIKE, NOTICE_TYPE_COMMENTS, NOTICE_TYPE_SEND_SUCCESS -> {
                    FriendCircleDetailActivity.start(
                        this@MessageListActivity,
                        itemBean.redirectId
                    )
                }
                NOTICE_TYPE_CUSTOMER, NOTICE_TYPE_MANAGER_CUSTOMER, NOTICE_TYPE_OTHER_CUSTOMER -> {
                    MainActivity.start(this, MainActivity.TAB_CUSTOMER)
                }
            }
            // Runs for every click, including notice types matched by neither branch, which close
            // the screen without opening anything.
            finish()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Pull-to-refresh reloads from the first page, which marks messages read again.
            getData(1)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Load-more keeps the current page value rather than resetting it to 1.
            getData(2)
        }
    }

    override fun initData() {
        super.initData()
        // Dismissed in getData's finally block, so it goes away whether the request succeeds or
        // fails.
        showLoadingDialog()
        getData(1)
    }

    private fun updateMessage() {
        try {
            mainScope.launch {
                // A failed request ends the coroutine quietly, with no log and no event.
                val result = try {
                    HttpHelper.getShoppingGuiDeData.updateMessage().await()
                } catch (e: Exception) {
                    return@launch
                }
                if (result.code == 0) {
                    // On success, other EventBus subscribers receive a PushMessageEvent carrying
                    // 0.
                    EventBus.getDefault().post(PushMessageEvent(0))
                    LogUtils.e("消息已读")
                } else {
                    LogUtils.e("消息已读失败 " + result.errorMsg)
                }
            }
        } catch (e: Exception) {
            LogUtils.e("${e.printStackTrace()}")
        }
    }

    // refreshType: 1 refresh, 2 load more; 1 and 3 restart from the first page
    private fun getData(refreshType: Int) {
        if (refreshType == 1 || refreshType == 3) {
            page = 1
        }
        mainScope.launch {
            try {
                val messageListRes =
                    HttpHelper.getShoppingGuiDeData.getMessageList(page, size).await()
                // A nonzero code leaves both the list and page untouched, but the finally block
                // still runs.
                if (messageListRes.code == 0) {
                    val pageDataObj = messageListRes.data.list
                    if (refreshType == 1) {
                        // The page number advances past the first page, so load-more never asks
                        // for page 1 again.
                        page += 1
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        messageList.clear()
                        if (pageDataObj.isNotEmpty()) {
                            messageList.addAll(pageDataObj)
                            adapter.notifyDataSetChanged()
                        }
                        // Marked read once the first page shows their unread state.
                        updateMessage()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        messageList.addAll(pageDataObj)
                        // The inserted range starts at the old size. For example, 20 existing
                        // items plus 20 new ones notify positions 20 to 39.
                        adapter.notifyItemRangeInserted(
                            messageList.size - pageDataObj.size,
                            pageDataObj.size
                        )
                        // The next load-more asks for the following page; an empty page moves it
                        // back by one.
                        page += 1
                        // For example, page is 3 before a load-more that returns nothing. It goes
                        // to 4 and back to 3, so the next load-more asks for page 3 again.
                        if (pageDataObj.isEmpty()) {
                            page -= 1
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.e("message list is = ${e.printStackTrace()}")
            } finally {
                // Stops the indicator on failure paths as well. Any refreshType other than 1 or 2
                // stops neither indicator.
                if (refreshType == 1) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                } else if (refreshType == 2) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                // Checked after every request, so a failed first load with no earlier items shows
                // the empty tip.
                if (messageList.size == 0) {
                    findViewById<PageEmptyView>(R.id.messageEmptyView).setTipContent("当前没有通知消息")
                    findViewById<PageEmptyView>(R.id.messageEmptyView).visibility = View.VISIBLE
                } else {
                    findViewById<PageEmptyView>(R.id.messageEmptyView).visibility = View.GONE
                }

                if (mLoadingDialog != null) {
                    dismissLoadingDialog()
                }

                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        messageScope.cancel()
    }
}
