/*
 * Lists the seller's overdue tasks as a paged list with pull-to-refresh and load-more. The
 * gestures and the first load in onActivityCreated pass params from requestParams to
 * STaskViewModel. Each result posted to tasUnDoneList either replaces or extends mList, depending
 * on the view model's isLoad flag, and then updates the overdue count and overdueTv.
 */
package com.dravabex.seller.task.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.common.base.BaseFragment
import com.dravabex.seller.R
import com.dravabex.seller.fragment.home.entry.TaskInfo
import com.dravabex.seller.task.adapter.TaskAdapter
import com.dravabex.seller.task.follw_task.STATE_OVERDUE
import kotlinx.android.synthetic.main.stask_overdue_fragment.view.*

class STaskOverdueFragment : BaseFragment() {

    companion object {
        fun newInstance(): STaskOverdueFragment {
            return STaskOverdueFragment()
        }
    }

    private lateinit var viewModel: STaskViewModel
    private val mList = arrayListOf<TaskInfo>()
    private val mAdapter = TaskAdapter(STATE_OVERDUE, mList)
    // Shared by requestParams and the observer; a failed load steps it back.
    private var page = 1
    private var size = 20

    override fun getLayoutRes(): Int {
        return R.layout.stask_overdue_fragment
    }

    override fun initViewGrated(view: View) {
        /** 初始化 空视图 */
        this.view.overdueEmptyView.setTipImage(R.drawable.ic_default_empty)
        context?.let {
            this.view.overdueEmptyView.setImageSize(it.resources.getDimensionPixelSize(R.dimen.dp_190),
                    it.resources.getDimensionPixelSize(R.dimen.dp_140))
            this.view.overdueEmptyView.setTipContent("当前没有已过期任务")
        }
        /** 初始化 列表适配器 */
        this.view.overdueRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        this.view.overdueRv.adapter = mAdapter
        bindEvent()
    }

    // The listeners use viewModel, which is set only in onActivityCreated.
    private fun bindEvent() {
        /** 下拉刷新 */
        view.overdueRefreshLayout.setOnRefreshListener {
            viewModel.onRefresh(requestParams())
        }
        /** 加载刷新 */
        view.overdueRefreshLayout.setOnLoadMoreListener {
            viewModel.onLoad(requestParams(true))
        }
    }

    // Each call moves page, so build params once per request: a refresh sends page 1, and the load
    // after it sends page 2.
    private fun requestParams(isLoad: Boolean = false): HashMap<String, String> {
        val params = HashMap<String, String>()
        if (isLoad) {
            page++
        } else {
            page = 1
        }
        params["type"] = STATE_OVERDUE.toString()
        params["page"] = page.toString()
        params["size"] = size.toString()
        return params
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(STaskViewModel::class.java)
        /** 请求列表数据 */
        viewModel.onRefresh(requestParams())
        viewModel.tasUnDoneList.observe(viewLifecycleOwner, Observer {
            // STaskViewModel posts null for a non-zero code; the list keeps what it shows.
            if (it == null) {
                if (viewModel.isLoad) {
                    // Takes back the increment from the failed load so that page again matches the
                    // last page that loaded.
                    page--
                    view.overdueRefreshLayout.finishLoadMore()
                } else {
                    view.overdueRefreshLayout.finishRefresh()
                }
                return@Observer
            }
            // A refresh with an empty list shows the empty view again below; an empty load leaves
            // the list shown.
            view.overdueEmptyView.visibility = View.GONE
            view.overdueRv.visibility = View.VISIBLE
            val list = it.data.list
            /** 更新列表数据 */
            if (viewModel.isLoad) {
                view.overdueRefreshLayout.finishLoadMore()
                mList.addAll(list)
                // Old size as start: 20 rows plus 15 new gives size 35, so rows 20 to 34 are
                // inserted.
                mAdapter.notifyItemRangeInserted(
                    mList.size - list.size,
                    list.size
                )
            } else {
                mList.clear()
                mList.addAll(list)
                view.overdueRefreshLayout.finishRefresh()
                if (mList.isEmpty()) {
                    view.overdueEmptyView.visibility = View.VISIBLE
                    view.overdueRv.visibility = View.GONE
                }
                mAdapter.notifyDataSetChanged()
            }
            // Always updated, and it counts the loaded rows rather than a server total.
            view.overdueNum.text =
                "共有" + mList.size.toString().trim() + "个任务已过期"
            // empTaskNum of 30 shows overdueTv once 30 or more rows are loaded.
            if (it.data.empTaskNum <= mList.size) {
                view.overdueTv.visibility = View.VISIBLE
            } else {
                view.overdueTv.visibility = View.GONE
            }
        })
    }
}
