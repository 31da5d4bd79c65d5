/*
 * Shows overdue seller tasks in a paged list that loads 20 items per request. initData fetches the
 * first page by passing null to getData, and the load-more listener passes the pull layout, so
 * that argument alone decides whether results replace or extend the adapter's items. The page
 * counter is advanced as each request is sent and stepped back when a page comes back empty or
 * fails. The empty-page view replaces the list only when the first load returns nothing.
 */
package com.dravabex.seller.task

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.adapter.TaskListAdapter
import com.dravabex.seller.model.SellerTask
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.view.PageEmptyView
import com.dravabex.seller.view.titlebar.BackTitleBar

class OverdueTaskListActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, OverdueTaskListActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var refreshLayout: SmartRefreshLayout? = null
    private var viewEmptyPage: PageEmptyView? = null

    private var adapter: TaskListAdapter? = null
    /**
     * Next page number to request; starts at 1, so the first load asks for page 1 and leaves this
     * at 2.
     */
    private var page = 1

    override fun getLayoutRes(): Int {
        return R.layout.activity_overdue_task_list
    }

    override fun initView() {
        findViewById<BackTitleBar>(R.id.titleBar).setTitle("已过期")
        refreshLayout = findViewById(R.id.refresh_layout)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        adapter = TaskListAdapter(mActivity, SellerTask.STATE_OVERDUE)
        recyclerView.adapter = adapter

        // The lambda parameter shadows the field; passing it non-null makes getData append the
        // page and end the load-more state.
        refreshLayout!!.setOnLoadMoreListener { refreshLayout -> getData(refreshLayout) }

        viewEmptyPage = findViewById(R.id.view_empty_page)
    }

    override fun initData() {
        getData(null)
    }

    // refreshLayout is null on the first load and set when loading more
    private fun getData(refreshLayout: RefreshLayout?) {
        // page++ sends the current value and then increments it, so a later rollback with page--
        // makes the next load-more retry the same page number.
        HttpRequest.getInstance().getTaskList(SellerTask.STATE_OVERDUE, page++, 20, object : ResponseObjectCallback<SellerTask>(
            SellerTask::class.java) {
            override fun onSuccess(bean: SellerTask?) {
                // Callbacks that arrive after the activity starts finishing skip all view and
                // counter updates.
                if (!isFinishing) {
                    // Only a non-null bean with a non-empty list counts as data; a null bean, a
                    // null list and an empty list all take the else branch.
                    if (bean != null && bean.list != null && bean.list!!.size > 0) {
                        this@OverdueTaskListActivity.refreshLayout!!.visibility = View.VISIBLE
                        viewEmptyPage!!.visibility = View.GONE
                        if (refreshLayout == null) {
                            adapter!!.setTaskItems(SellerTask.STATE_OVERDUE, bean.list)
                        } else {
                            adapter!!.addTaskItems(bean.list)
                            refreshLayout.finishLoadMore()
                        }
                    } else {
                        // Undo the increment for a page that held nothing, e.g. an empty page 3
                        // leaves page at 3 rather than 4.
                        page--
                        if (refreshLayout != null) {
                            this@OverdueTaskListActivity.refreshLayout!!.visibility = View.VISIBLE
                            viewEmptyPage!!.visibility = View.GONE

                            refreshLayout.finishLoadMore()
                        } else {
                            // Only an empty first load hides the list behind the empty page; an
                            // empty load-more keeps the items already shown.
                            this@OverdueTaskListActivity.refreshLayout!!.visibility = View.GONE
                            viewEmptyPage!!.visibility = View.VISIBLE

                        }
                    }
                }
            }

            // A failed first load changes no views, and a failed load-more ends its spinner with a
            // failure flag; both roll the page back.
            override fun onFail(code: Int, msg: String) {
                if (!isFinishing) {
                    page--
                    refreshLayout?.finishLoadMore(false)
                }
            }

        })
    }
}
