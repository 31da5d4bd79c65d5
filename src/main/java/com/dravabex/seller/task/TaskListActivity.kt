/*
 * Shows the seller's tasks in two tabs, to-do (state 0) and done (state 1), and loads them 20 at a
 * time through HttpRequest.getTaskList. A fresh load, getData(null), runs from onResume and from
 * tab switches and replaces the adapter's items. Load-more passes the RefreshLayout and appends
 * instead. The click handlers and network callbacks share state, page and listGeneration, so page
 * must be reset before getData is called. The title bar's right text opens the overdue task list.
 */
package com.dravabex.seller.task

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.adapter.TaskListAdapter
import com.dravabex.seller.model.SellerTask
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback

import kotlinx.android.synthetic.main.activity_task_list.*

class TaskListActivity: BaseActivity() {

    // Passed both to the adapter and to the request; only 0 and 1 are ever assigned here.
    private var state = 0   //当前选择的tab
    // The page number the next request will ask for: getData post-increments it and the callbacks
    // step it back when nothing usable arrives, so the next attempt asks for the same page again.
    private var page = 1
    // Bumped whenever the list is reloaded from the first page; answers from older lists are ignored.
    private var listGeneration = 0
    // Stays null until initView runs; every later use goes through ?. so earlier calls do nothing.
    private var adapter: TaskListAdapter? = null

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, TaskListActivity::class.java)

            context.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_task_list
    }

    override fun initView() {

        titleBar.setTitle("我的任务")
        titleBar.setRightText("已过期")
        titleBar.setRightStyle(12, Color.WHITE, R.drawable.bg_create_tag)
        titleBar.setRightListener {
            //已过期任务列表
            OverdueTaskListActivity.start(mActivity)
        }

        recyclerView.layoutManager = LinearLayoutManager(mActivity)

        adapter = TaskListAdapter(mActivity, state)
        recyclerView.adapter = adapter

        // Only load-more is wired, and it hands over the layout, which getData reads as "append
        // and stop the footer".
        refreshLayout.setOnLoadMoreListener { refresh -> getData(refresh) }

        viewEmptyPage.setTipImage(R.drawable.ic_default_empty)

        bindEvent()
    }

    private fun bindEvent() {
        // Tapping the tab already shown does nothing; otherwise the old tab's rows are cleared
        // first so they are not visible while the new first page loads.
        llToDo.setOnClickListener {
            //待办任务
            if (state != 0) {
                state = 0
                page = 1
                setTabView()
                adapter?.setTaskItems(state, arrayListOf())
                getData(null)
            }
        }

        llDone.setOnClickListener {
            //已完成任务
            if (state != 1) {
                state = 1
                page = 1
                setTabView()
                adapter?.setTaskItems(state, arrayListOf())
                getData(null)
            }
        }
    }

    // Any state other than 0 or 1 leaves the tab styling unchanged.
    private fun setTabView() {
        if (state == 0) {
            //待办任务
            tvToDo.setTextColor(getColor(R.color.c4A78FF))
            lineToDo.visibility = View.VISIBLE
            tvDone.setTextColor(getColor(R.color.c999999))
            lineDone.visibility = View.GONE

        } else if (state == 1) {
            //已完成任务
            tvToDo.setTextColor(getColor(R.color.c999999))
            lineToDo.visibility = View.GONE
            tvDone.setTextColor(getColor(R.color.c4A78FF))
            lineDone.visibility = View.VISIBLE
        }
    }

    // Reloads from page 1 every time the screen returns (for example back from the overdue list),
    // dropping pages appended earlier.
    override fun onResume() {
        super.onResume()
        page = 1
        getData(null)
    }

    private fun getData(refresh: RefreshLayout?) {
        // A fresh load also invalidates any load-more still in flight: if page 3 of tab 0 is
        // pending when the tab switches, its generation 1 no longer matches 2 and its rows are
        // discarded.
        if (refresh == null) listGeneration++
        val generation = listGeneration
        // Sends the current page, then advances: the first load sends 1 and leaves page at 2.
        HttpRequest.getInstance().getTaskList(state, page++, 20, object : ResponseObjectCallback<SellerTask>(SellerTask::class.java) {
            override fun onSuccess(response: SellerTask?) {
                if (isFinishing) return
                if (generation != listGeneration) {
                    // A stale answer still stops the footer spinner so load-more is not left
                    // hanging.
                    refresh?.finishLoadMore()
                    return
                }
                if (response?.list != null && response.list.size > 0) {
                    refreshLayout.visibility = View.VISIBLE
                    viewEmptyPage.visibility = View.GONE

                    if (refresh == null) {
                        adapter?.setTaskItems(state, response.list)
                    } else {
                        adapter?.addTaskItems(response.list)
                        refresh.finishLoadMore()
                    }
                } else {
                    // Undoes the increment from the request; an empty load-more is treated as end
                    // of data and keeps the list shown, while an empty first page shows the
                    // tab-specific empty view.
                    page--
                    if (refresh != null) {
                        refreshLayout.visibility = View.VISIBLE
                        viewEmptyPage.visibility = View.GONE

                        refresh.finishLoadMore()
                    } else {
                        refreshLayout.visibility = View.GONE
                        viewEmptyPage.visibility = View.VISIBLE
                        if (state == 0) {
                            viewEmptyPage.setTipContent("当前没有待办任务")
                        } else {
                            viewEmptyPage.setTipContent("当前没有已完成任务")
                        }
                    }
                }
            }

            override fun onFail(code: Int, message: String) {
                // Stale failures only stop the footer; current ones roll page back so the same
                // page is retried.
                if (generation != listGeneration) {
                    if (!isFinishing) refresh?.finishLoadMore()
                    return
                }
                if (!isFinishing) {
                    page--
                    refresh?.finishLoadMore()
                }
                // Only the tip text changes here; which of the list or empty view is visible stays
                // as before.
                if (state == 0) {
                    viewEmptyPage.setTipContent("当前没有待办任务")
                } else {
                    viewEmptyPage.setTipContent("当前没有已完成任务")
                }
            }
        })
    }
}
