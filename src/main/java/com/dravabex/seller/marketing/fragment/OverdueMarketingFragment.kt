/*
 * Shows a paged list of expired coupons, requesting them with expiryType "2" through
 * MarketingViewModel. Pull-to-refresh and load-more each build a request map from the page counter
 * and hand it to the view model. One observer on marketingList either appends or replaces the
 * rows, using the view model's isLoad flag to tell the two apart. The page counter goes up before
 * each load-more request and back down when that request fails, so paging stays in step with what
 * is shown.
 */
package com.dravabex.seller.marketing.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravabex.common.base.BaseFragment
import com.dravabex.seller.R
import com.dravabex.seller.marketing.adapter.MarketingAdapter
import com.dravabex.seller.marketing.entry.MarketingInfo
import com.dravabex.seller.marketing.model.MarketingViewModel
import com.dravabex.seller.view.PageEmptyView

/**
 *
 * 功能描述：已过期优惠券
 */
class OverdueMarketingFragment : BaseFragment() {

    private lateinit var viewModel: MarketingViewModel

    /**
     * Rows shown by the list; the observer changes it before each adapter notify call.
     */
    private val mList: ArrayList<MarketingInfo> = arrayListOf()

    private val mAdapter = MarketingAdapter(1, mList)

    //当前页
    private var page = 1

    //页内数据数量
    private var size = 20

    companion object {
        fun newInstance() = OverdueMarketingFragment()
    }

    override fun getLayoutRes(): Int {
        return R.layout.overdue_marketing_fragment
    }

    /**
     * The empty view gets its image and text here, but the observer controls whether it is
     * visible.
     */
    override fun initViewGrated(view: View) {
        this.view!!.findViewById<PageEmptyView>(R.id.overdueMarketingEV).setTipImage(R.drawable.ic_default_empty)
        this.view!!.findViewById<PageEmptyView>(R.id.overdueMarketingEV).setTipContent("暂无过期优惠券")
        initRv()
    }

    private fun initRv() {
        view!!.findViewById<RecyclerView>(R.id.overdueRv).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.overdueRv).adapter = mAdapter
        view!!.findViewById<SmartRefreshLayout>(R.id.overdueSRL).setOnLoadMoreListener { viewModel.onLoad(requestParams(true)) }
        view!!.findViewById<SmartRefreshLayout>(R.id.overdueSRL).setOnRefreshListener { viewModel.refresh(requestParams()) }
    }

    /**
     * Changes page as a side effect: load-more adds one, and anything else resets it to 1. For
     * example, after a refresh page is 1, and the first load-more asks for page 2.
     */
    private fun requestParams(isLoad: Boolean = false): HashMap<String, String> {
        val hashMap: HashMap<String, String> = hashMapOf()
        if (isLoad) {
            page++
        } else {
            page = 1
        }
        hashMap["expiryType"] = 2.toString()
        hashMap["page"] = page.toString()
        hashMap["size"] = size.toString()
        return hashMap
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //进行ViewModel
        viewModel = ViewModelProviders.of(this).get(MarketingViewModel::class.java)

        // First request, made as a refresh, so page starts at 1 and the result replaces the list.
        viewModel.refresh(requestParams())

        viewModel.marketingList.observe(viewLifecycleOwner, Observer { result ->
            // MarketingViewModel posts null when the request fails; the list keeps what it shows.
            if (result == null) {
                // isLoad belongs to the view model and holds whichever of refresh or onLoad was
                // called last, so it picks which indicator to close.
                if (viewModel.isLoad) {
                    // Undoes the increment from requestParams(true). A failed request for page 2
                    // puts page back to 1, so the next load-more asks for page 2 again.
                    page--
                    view!!.findViewById<SmartRefreshLayout>(R.id.overdueSRL).finishLoadMore(false)
                } else {
                    view!!.findViewById<SmartRefreshLayout>(R.id.overdueSRL).finishRefresh(false)
                }
                return@Observer
            }
            // Any non-null result first hides the empty view. Only a refresh that comes back empty
            // shows it again.
            view!!.findViewById<PageEmptyView>(R.id.overdueMarketingEV).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.overdueRv).visibility = View.VISIBLE
            val list = result.list
            if (viewModel.isLoad) {
                view!!.findViewById<SmartRefreshLayout>(R.id.overdueSRL).finishLoadMore()
                mList.addAll(list)
                // The new rows sit at the end of the list. With 20 rows already shown and 20
                // added, this inserts 20 items starting at position 20.
                mAdapter.notifyItemRangeInserted(mList.size - list.size, list.size)
            } else {
                mList.clear()
                mList.addAll(list)
                view!!.findViewById<SmartRefreshLayout>(R.id.overdueSRL).finishRefresh()
                // A load-more that brings nothing does not reach this check, so existing rows stay
                // on screen.
                if (mList.isEmpty()) {
                    view!!.findViewById<PageEmptyView>(R.id.overdueMarketingEV).visibility = View.VISIBLE
                    view!!.findViewById<RecyclerView>(R.id.overdueRv).visibility = View.GONE
                }
                mAdapter.notifyDataSetChanged()
            }
        })

    }

}
