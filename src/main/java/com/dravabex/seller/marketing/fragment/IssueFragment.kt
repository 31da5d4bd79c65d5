/*
 * Shows a paged, pull-to-refresh list of coupons with expiry type 1, loaded through
 * MarketingViewModel. Refresh and load-more gestures call requestParams, which also moves the page
 * counter, and pass the map to the view model. Results come back through the marketingList
 * LiveData observed in onActivityCreated, which appends to or replaces mList depending on
 * viewModel.isLoad and then ends the matching animation.
 */
package com.dravabex.seller.marketing.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravabex.common.base.BaseFragment
import com.dravabex.seller.R
import com.dravabex.seller.marketing.adapter.MarketingAdapter
import com.dravabex.seller.marketing.entry.MarketingInfo
import com.dravabex.seller.marketing.model.MarketingViewModel
import kotlinx.android.synthetic.main.issue_fragment.*

class IssueFragment : BaseFragment() {


    private val mList = arrayListOf<MarketingInfo>()
    // The adapter is built over mList, which is changed in place below, so each change is followed
    // by a notify call.
    private val mAdapter = MarketingAdapter(0, mList)
    // One-based page index that requestParams updates before building each request.
    private var page = 1
    private var size = 20



    private fun requestParams(isLoad: Boolean = false): HashMap<String, String> {
        val map = hashMapOf<String, String>().apply {
            // A load asks for the next page and any other call restarts at page 1, so page 3
            // becomes 4 on load and 1 on refresh.
            if (isLoad) page++ else page = 1
            this["expiryType"] = 1.toString() //过期类型
            this["page"] = page.toString()
            this["size"] = this@IssueFragment.size.toString()
        }
        return map
    }


    private fun initRv() {
        issueRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        issueRv.adapter = mAdapter
    }
    private lateinit var viewModel: MarketingViewModel
    override fun initViewGrated(view: View) {
        initRv()
        issueEmptyV.setTipContent("暂无优惠券信息")
        issueEmptyV.setTipImage(R.drawable.ic_default_empty)

        // These listeners read viewModel only when fired, so onActivityCreated must have assigned
        // it before any gesture arrives.
        issueSRL.setOnRefreshListener {
            viewModel.refresh(requestParams())
        }
        issueSRL.setOnLoadMoreListener {
            viewModel.onLoad(requestParams(true))
        }
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(MarketingViewModel::class.java)
        showLoadingDialog(true)
        viewModel.refresh(requestParams())
        viewModel.marketingList.observe(viewLifecycleOwner, Observer {
            dismissLoadingDialog()
            // MarketingViewModel posts null when the request fails; the list keeps what it shows.
            if (it == null) {
                if (viewModel.isLoad) {
                    issueSRL.finishLoadMore()
                    // Undoes the increment from requestParams(true) so the next load asks for the
                    // same page again.
                    page--
                } else {
                    issueSRL.finishRefresh()
                }
                return@Observer
            }
            issueEmptyV.visibility = View.GONE
            issueRv.visibility = View.VISIBLE
            val list = it.list
            if (viewModel.isLoad) {
                issueSRL.finishLoadMore()
                mList.addAll(list)
                // The start index is the old size: 20 items plus 20 new gives start 20 and count
                // 20.
                mAdapter.notifyItemRangeInserted(mList.size - list.size, list.size)
            } else {
                mList.clear()
                mList.addAll(list)
                // An empty first page swaps the list for the empty-state view.
                if (mList.isEmpty()) {
                    issueEmptyV.visibility = View.VISIBLE
                    issueRv.visibility = View.GONE
                }
                issueSRL.finishRefresh()
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    companion object {
        fun newInstance(): IssueFragment {
            return IssueFragment()
        }
    }

    override fun getLayoutRes() = R.layout.issue_fragment
}
