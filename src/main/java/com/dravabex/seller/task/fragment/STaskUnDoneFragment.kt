/*
 * Shows a paged, pull-to-refresh list of undone tasks, with an empty-state view and a header that
 * shows a greeting and a count. The pull-to-refresh and load-more gestures build request
 * parameters in requestParams, which moves the shared page counter, and pass them to
 * STaskViewModel. The observer on tasUnDoneList then reads the view model's isLoad flag to decide
 * whether to replace or append to mList, which TaskAdapter renders. The view model is assigned in
 * onActivityCreated, and both refresh listeners read it when they fire.
 */
package com.dravabex.seller.task.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravabex.common.base.BaseFragment
import com.dravabex.seller.R
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.fragment.home.entry.TaskEntry
import com.dravabex.seller.fragment.home.entry.TaskInfo
import com.dravabex.seller.task.adapter.TaskAdapter
import com.dravabex.seller.task.follw_task.STATE_UNDONE
import com.dravabex.seller.view.PageEmptyView

class STaskUnDoneFragment : BaseFragment() {

    companion object {
        fun newInstance() = STaskUnDoneFragment()
    }

    private lateinit var viewModel: STaskViewModel

    override fun getLayoutRes(): Int = R.layout.stask_un_done_fragment

    private val mList = ArrayList<TaskInfo>()
    /**
     * mList is the adapter's backing list, so every change to it is followed by a notify call so
     * that the RecyclerView redraws.
     */
    private val mAdapter: TaskAdapter = TaskAdapter(STATE_UNDONE, mList)

    override fun initViewGrated(view: View) {

        // The empty view is set up once here, and the observer below switches its visibility.
        requireView().findViewById<PageEmptyView>(R.id.unDoneEmptyView).setTipImage(com.dravabex.seller.R.drawable.ic_default_empty)
        context?.run {
            requireView().findViewById<PageEmptyView>(R.id.unDoneEmptyView).setImageSize(
                resources.getDimensionPixelSize(com.dravabex.seller.R.dimen.dp_190),
                resources.getDimensionPixelSize(com.dravabex.seller.R.dimen.dp_140)
            )
            requireView().findViewById<PageEmptyView>(R.id.unDoneEmptyView).setTipContent("当前没有待办任务\n添加客户微信，及时录单\n才会有任务可做")
        }

        requireView().findViewById<RecyclerView>(R.id.unDoneRv).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.unDoneRv).adapter = mAdapter
        bindEvent()
    }

    private fun bindEvent() {
        requireView().findViewById<SmartRefreshLayout>(R.id.unDoneRefreshLayout).setOnRefreshListener {
            viewModel.onRefresh(requestParams())
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.unDoneRefreshLayout).setOnLoadMoreListener {
            viewModel.onLoad(requestParams(true))
        }
    }

    private var page = 1
    private var size = 20
    /**
     * A refresh resets page to 1 and a load-more increments it before the map is built, so each
     * load-more asks for the next page. For example, after page 1 a load-more sends page "2" with
     * size "20".
     */
    private fun requestParams(isLoad: Boolean = false): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        if (isLoad)
            page ++
        else
            page = 1
        map["type"] = STATE_UNDONE.toString()
        map["page"] = page.toString()
        map["size"] = size.toString()
        return map
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(STaskViewModel::class.java)
        // The first fetch runs as a refresh, so isLoad is false and its result replaces the list.
        viewModel.onRefresh(requestParams())
        viewModel.tasUnDoneList.observe(viewLifecycleOwner, Observer<TaskEntry> {
            // STaskViewModel posts null for a non-zero code; the list keeps what it shows.
            if (it == null) {
                if (viewModel.isLoad) {
                    // Undoes the increment from requestParams so that the next load-more asks for
                    // the same page again.
                    page--
                    requireView().findViewById<SmartRefreshLayout>(R.id.unDoneRefreshLayout).finishLoadMore()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.unDoneRefreshLayout).finishRefresh()
                }
                return@Observer
            }
            // Every successful result hides the empty view first, and only an empty refresh shows
            // it again below.
            requireView().findViewById<PageEmptyView>(R.id.unDoneEmptyView).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.unDoneRv).visibility = View.VISIBLE
            val moreList = it.data.list
            if (viewModel.isLoad) {
                requireView().findViewById<SmartRefreshLayout>(R.id.unDoneRefreshLayout).finishLoadMore()

                mList.addAll(moreList)
                // The inserted range starts at the old size. For example, 20 items plus 20 loaded
                // gives mList.size 40, so the range starts at 20 with a count of 20.
                mAdapter.notifyItemRangeInserted(mList.size - moreList.size, moreList.size)

            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.unDoneRefreshLayout).finishRefresh()

                mList.clear()
                mList.addAll(moreList)
                requireView().findViewById<SmartRefreshLayout>(R.id.unDoneRefreshLayout).finishRefresh()
                // The empty state appears only after a refresh, and an empty load-more page leaves
                // the list as it is.
                if (mList.isEmpty()) {
                    requireView().findViewById<PageEmptyView>(R.id.unDoneEmptyView).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.unDoneRv).visibility = View.GONE
                }

                mAdapter.notifyDataSetChanged()
            }
            val user = LoginController.getUser()
            user?.run {
                requireView().findViewById<TextView>(R.id.unDoneHeaderName).text = "Hi, $name"
                // The header count is the number of items loaded so far, not the server's
                // empTaskNum.
                requireView().findViewById<TextView>(R.id.unDoneHeaderNum).text = "${mList.size}".trim()
            }

            // unDoneTv appears once the loaded count reaches empTaskNum. For example, with
            // empTaskNum 35 it shows at 40 loaded items and stays hidden at 20.
            if (it.data.empTaskNum <= mList.size)
                requireView().findViewById<TextView>(R.id.unDoneTv).visibility = View.VISIBLE
            else
                requireView().findViewById<TextView>(R.id.unDoneTv).visibility = View.GONE
        })
    }

}
