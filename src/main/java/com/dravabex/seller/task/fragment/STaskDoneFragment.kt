/*
 * Lists the seller's done tasks as a paged list with pull-to-refresh and load-more. Each gesture
 * builds its query through requestParams, which moves the page counter, and passes it to
 * STaskViewModel. Results arrive through the tasUnDoneList LiveData observed in onActivityCreated.
 * There the view model's isLoad flag decides whether mList is replaced or appended to.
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
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.fragment.home.entry.TaskInfo
import com.dravabex.seller.task.adapter.TaskAdapter
import com.dravabex.seller.task.follw_task.STATE_DONE
import kotlinx.android.synthetic.main.stask_done_fragment.view.*

class STaskDoneFragment : BaseFragment() {


    companion object {
        fun newInstance(): STaskDoneFragment {
            return STaskDoneFragment()
        }
    }

    private lateinit var viewModel: STaskViewModel
    private val mList = arrayListOf<TaskInfo>()
    private val mAdapter = TaskAdapter(STATE_DONE, mList)
    // Page of the last request; starts at 1 and changes only in requestParams and in the rollback
    // after a failed load.
    private var page = 1
    private var size = 20


    override fun getLayoutRes(): Int {
        return R.layout.stask_done_fragment
    }

    override fun initViewGrated(view: View) {
        /** 初始化 空视图 */
        this.view.doneEmptyView.setTipImage(R.drawable.ic_default_empty)
        context?.let {
            this.view.doneEmptyView.setImageSize(it.resources.getDimensionPixelSize(R.dimen.dp_190),
                    it.resources.getDimensionPixelSize(R.dimen.dp_140))
            this.view.doneEmptyView.setTipContent("当前没有已完成任务")
        }
        /** 初始化 列表适配器 */
        this.view.doneRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        this.view.doneRv.adapter = mAdapter
        bindEvent()
    }

    // Both listeners read viewModel, which is assigned only in onActivityCreated.
    private fun bindEvent() {
        /** 下拉刷新 */
        view.doneRefreshLayout.setOnRefreshListener {
            viewModel.onRefresh(requestParams())
        }
        /** 加载刷新 */
        view.doneRefreshLayout.setOnLoadMoreListener {
            viewModel.onLoad(requestParams(true))
        }
    }

    // Changes page as a side effect, so call it once per request: a refresh then two loads send
    // pages 1, 2 and 3, each with size 20.
    private fun requestParams(isLoad: Boolean = false): HashMap<String, String> {
        val params = HashMap<String, String>()
        if (isLoad) {
            page++
        } else {
            page = 1
        }
        params["type"] = STATE_DONE.toString()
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
                    // Undoes the step from requestParams so the next load asks for the same page
                    // again, e.g. a failed page 3 goes back to 2.
                    page--
                    view.doneRefreshLayout.finishLoadMore()
                } else {
                    view.doneRefreshLayout.finishRefresh()
                }
                return@Observer
            }
            // Only a refresh that returns no items shows the empty view again, so an empty
            // load-more page leaves the list visible.
            view.doneEmptyView.visibility = View.GONE
            view.doneRv.visibility = View.VISIBLE
            val list = it.data.list
            /** 更新列表数据 */
            if (viewModel.isLoad) {
                view.doneRefreshLayout.finishLoadMore()
                mList.addAll(list)
                // The range starts at the old size: with 20 shown and 20 appended, size is 40 and
                // rows 20 to 39 are inserted.
                mAdapter.notifyItemRangeInserted(mList.size - list.size, list.size)
            } else {
                view.doneRefreshLayout.finishRefresh()
                mList.clear()
                mList.addAll(list)
                if (mList.isEmpty()) {
                    view.doneEmptyView.visibility = View.VISIBLE
                    view.doneRv.visibility = View.GONE
                }
                mAdapter.notifyDataSetChanged()
            }
            LoginController.getUser()?.let { user ->
                view.mTaskDoneName.text = "Hi, ${user.name}"
                // Counts the loaded items, e.g. 40 after two full pages, and is set only when
                // getUser returns a user.
                view.mTaskDoneNum.text = mList.size.toString().trim()
            }
            // With empTaskNum 35, 40 loaded items show doneTv and 20 loaded items hide it.
            if (it.data.empTaskNum <= mList.size) {
                view.doneTv.visibility = View.VISIBLE
            } else {
                view.doneTv.visibility = View.GONE
            }
        })
    }
}
