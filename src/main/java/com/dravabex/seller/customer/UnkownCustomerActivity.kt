/*
 * Shows a paged, pull-to-refresh list of UnKnowCustomerInfo records fetched through
 * CustomerCircleViewModel. The first load in initData, each return through onRestart, and the
 * refresh and load-more gestures all call the view model with a map from requestParams, which also
 * moves the shared page counter. Results come back only through the unKnowCustomerList observer,
 * which reads the view model's isLoad flag to either append to or replace mList and then switches
 * between the list and the empty view. viewModel is assigned in initData, so onRestart and the
 * listeners depend on that having run first.
 */
package com.dravabex.seller.customer

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.customer.adapter.UnKownCusomerAdapter
import com.dravabex.seller.customer.entry.UnKnowCustomerInfo
import com.dravabex.seller.customer.model.CustomerCircleViewModel
import com.dravabex.seller.view.PageEmptyView
import com.dravabex.seller.view.titlebar.BackTextTitleBar

class UnkownCustomerActivity : BaseActivity() {

    private lateinit var viewModel: CustomerCircleViewModel


    /**
     * The adapter is built on this same instance, so the observer changes it in place and then
     * notifies the adapter instead of handing over a new list.
     */
    private val mList = ArrayList<UnKnowCustomerInfo>()

    private val mAdapter = UnKownCusomerAdapter(mList)
    override fun getLayoutRes(): Int = R.layout.activity_unkown_customer

    /**
     * Only requestParams changes this, resetting it to 1 or advancing it, so it holds the last
     * page requested, not the last page received.
     */
    private var page = 1
    private var size = 20

    override fun initView() {
        super.initView()
        findViewById<BackTextTitleBar>(R.id.unKownBt).setTitle("未分配客户")
        findViewById<PageEmptyView>(R.id.unKownEV).setTipContent("暂无未分配客户")
        findViewById<PageEmptyView>(R.id.unKownEV).setTipImage(R.drawable.icon_page_empty)

        findViewById<RecyclerView>(R.id.unKownRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.unKownRv).adapter = mAdapter

        bindEvent()
    }


    /**
     * Requests page 1 again each time the activity is returned to, so the observer replaces the
     * whole list rather than appending.
     */
    override fun onRestart() {
        super.onRestart()

        viewModel.refreshUnKown(requestParams())
    }

    private fun bindEvent() {
        // The refresh spinner is stopped later by finishRefresh in the observer, not in this
        // listener.
        findViewById<SmartRefreshLayout>(R.id.unKownSRL).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                viewModel.refreshUnKown(requestParams())
            }

        })
        findViewById<SmartRefreshLayout>(R.id.unKownSRL).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // requestParams(true) increments page before building the map, e.g. page 1 becomes
                // 2 and the map holds page=2, size=20.
                viewModel.onLoadUnKown(requestParams(true))
            }


        })
    }

    override fun initData() {
        super.initData()

        // Scoped to this activity, so the same view model and its LiveData survive configuration
        // changes.
        viewModel = ViewModelProviders.of(this)[CustomerCircleViewModel::class.java]

        viewModel.refreshUnKown(requestParams())
        // The observer dismisses this dialog first thing, so it stays up until the first result is
        // delivered.
        showLoadingDialog(true)
        viewModel.unKnowCustomerList.observe(this, object : Observer<List<UnKnowCustomerInfo>> {
            override fun onChanged(it: List<UnKnowCustomerInfo>?) {
                dismissLoadingDialog()
                if (viewModel.isLoad) {
                    findViewById<SmartRefreshLayout>(R.id.unKownSRL).finishLoadMore()
                    it?.let {
                        mList.addAll(it)
                    }
                    // The start index is computed after the append: with 20 rows shown and 20 new
                    // ones, mList.size is 40, so the range starts at 20 with count 20; a null
                    // result inserts nothing.
                    mAdapter.notifyItemRangeInserted(mList.size - (it?.size ?: 0), it?.size ?: 0)
                } else {

                    findViewById<SmartRefreshLayout>(R.id.unKownSRL).finishRefresh()

                    mList.clear()
                    // A refresh result must be non-null; the !! throws a NullPointerException for
                    // null.
                    mList.addAll(it!!)
                    mAdapter.notifyDataSetChanged()
                }
                // Visibility depends on the accumulated mList, so an empty load-more page leaves
                // earlier rows on screen.
                if (mList.isEmpty()) {
                    findViewById<RecyclerView>(R.id.unKownRv).visibility = View.GONE
                    findViewById<PageEmptyView>(R.id.unKownEV).visibility = View.VISIBLE

                } else {
                    findViewById<RecyclerView>(R.id.unKownRv).visibility = View.VISIBLE
                    findViewById<PageEmptyView>(R.id.unKownEV).visibility = View.GONE

                }
                mAdapter.notifyDataSetChanged()
            }

        })


    }

    /**
     * Every call changes page, so call it exactly once per request. The default false resets to
     * page 1, and true increments first. size stays 20 because nothing reassigns it.
     */
    private fun requestParams(isLoad: Boolean = false): HashMap<String, String> {
        val map = HashMap<String, String>()
        if (isLoad) {
            page++
        } else {
            page = 1
        }
        map.put("page", page.toString())
        map.put("size", size.toString())
        return map
    }

    companion object {
        /**
         * Uses a plain intent with no extras; the screen builds its own request parameters
         * starting from page 1.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, UnkownCustomerActivity::class.java))
        }
    }


}
