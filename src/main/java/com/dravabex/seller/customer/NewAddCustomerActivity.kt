/*
 * Shows a paged list of newly added customers under one header row, and opens a private chat with
 * the customer that is tapped. initData gets the ViewModel and requests the first page.
 * Pull-to-refresh and load-more call the ViewModel again with parameters built by requestParams,
 * which also moves the page counter. Every result arrives through the newAddCustomerData observer,
 * which reads the ViewModel's isLoad flag to decide whether to append to mList or rebuild it. The
 * listeners that bindEvent sets in initView use viewModel, so initData must assign it before any
 * refresh gesture arrives.
 */
package com.dravabex.seller.customer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.controller.RongIMManager
import com.dravabex.seller.customer.adapter.NewAddCustomerAdapter
import com.dravabex.seller.customer.entry.new_add.NewAddCustomerData
import com.dravabex.seller.customer.entry.new_add.NewAddCustomerSection
import com.dravabex.seller.customer.model.CustomerCircleViewModel
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.PageEmptyView
import com.dravabex.seller.view.titlebar.BackTextTitleBar
import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

class NewAddCustomerActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, NewAddCustomerActivity::class.java))
        }
    }

    /**
     * Assigned in initData and read by the refresh, load-more and observer callbacks.
     */
    private lateinit var viewModel: CustomerCircleViewModel

    /**
     * Shared with mAdapter, so an adapter position indexes straight into this list, and after a
     * refresh position 0 is the header row.
     */
    private val mList = ArrayList<NewAddCustomerSection>()
    private val mAdapter = NewAddCustomerAdapter(R.layout.new_add_customer_item, R.layout.new_add_customer_header, mList)

    /**
     * Changed only by requestParams: reset to 1 on a refresh and raised by one before each
     * load-more request.
     */
    var page = 1
    var size = 20

    override fun getLayoutRes() = R.layout.activity_new_add_customer

    override fun initView() {
        super.initView()

        findViewById<BackTextTitleBar>(R.id.newAddCustomerBt).setTitle("新增客户")

        findViewById<PageEmptyView>(R.id.newAddCustomerEV).setTipContent("暂导购客户")
        findViewById<PageEmptyView>(R.id.newAddCustomerEV).setTipImage(R.drawable.ic_default_empty)

        findViewById<RecyclerView>(R.id.newAddCustomerRv).layoutManager = LinearLayoutManager(this@NewAddCustomerActivity, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.newAddCustomerRv).adapter = mAdapter

        bindEvent()
    }

    private fun bindEvent() {
        findViewById<SmartRefreshLayout>(R.id.newAddCustomerSRL).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.refreshAddNewCustomer(requestParams())
            }
        })

        findViewById<SmartRefreshLayout>(R.id.newAddCustomerSRL).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.onLoadAddNewCustomer(requestParams(true))
            }
        })

        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val section = mList[position]

                // Header rows carry no customer, so taps on them are ignored.
                if (section.isHeader) return
                if (section.t == null) {
                    ToastUtils.showToast("获取客户信息失败")
                } else {
                    // Refreshes RongIM's cached user info for this account before the chat opens,
                    // so the chat shows the name chosen by StringUtils.getNotNullStr from remark
                    // and name; a null avatar stays a null Uri.
                    RongIM.getInstance().refreshUserInfoCache(
                            UserInfo(section.t!!.accountId.toString(),
                                    StringUtils.getNotNullStr(section.t!!.remark, section.t!!.name),
                                    section.t!!.avatar?.let { Uri.parse(it) })
                    )
                    RongIM.getInstance().startPrivateChat(
                            this@NewAddCustomerActivity,
                            section.t!!.accountId.toString(),
                            StringUtils.getNotNullStr(section.t!!.remark, section.t!!.name))

                    RongIMManager.setUserInfoProvider()

                    // Closes the list once the chat has been started.
                    finish()
                }
            }
        })
    }

    override fun initData() {
        super.initData()

        viewModel = ViewModelProviders.of(this@NewAddCustomerActivity).get(CustomerCircleViewModel::class.java)

        // The request goes out before the observer is registered; LiveData hands the latest value
        // to a new observer, so an early result still reaches it.
        viewModel.refreshAddNewCustomer(requestParams())
        viewModel.newAddCustomerData.observe(this@NewAddCustomerActivity, object : Observer<NewAddCustomerData> {
            override fun onChanged(data: NewAddCustomerData?) {
                if (data != null) {
                    // The ViewModel's isLoad flag picks between appending a load-more page and
                    // replacing the whole list.
                    if (viewModel.isLoad) {
                        findViewById<SmartRefreshLayout>(R.id.newAddCustomerSRL).finishLoadMore()
                        val list = data.list
                        for (itemList in list) {
                            mList.add(NewAddCustomerSection(itemList))
                        }
                        // The new rows sit at the end. With 21 rows (a header plus 20) and a
                        // 20-row page, the size becomes 41 and the range starts at 41 - 20 = 21
                        // with a count of 20.
                        mAdapter.notifyItemRangeInserted(mList.size - list.size, list.size)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.newAddCustomerSRL).finishRefresh()
                        mList.clear()
                        // The header goes in first, so a refreshed list always starts with it.
                        mList.add(NewAddCustomerSection(true, "今日新增客户"))
                        for (itemList in data.list) {
                            mList.add(NewAddCustomerSection(itemList))
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }

                // A size of 1 means only the header is present, so a refresh that returns no
                // customers still shows the empty view.
                if (mList.isEmpty() || mList.size == 1) {
                    findViewById<RecyclerView>(R.id.newAddCustomerRv).visibility = View.GONE
                    findViewById<PageEmptyView>(R.id.newAddCustomerEV).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.newAddCustomerRv).visibility = View.VISIBLE
                    findViewById<PageEmptyView>(R.id.newAddCustomerEV).visibility = View.GONE
                }

                // Runs even when data is null, after the visibility has been updated.
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Example: after a refresh and two load-mores, page is 3 and the map holds page=3 and size=20;
     * the next refresh sends page=1.
     */
    private fun requestParams(isLoad: Boolean = false): HashMap<String, String> {
        val map = HashMap<String, String>()
        if (isLoad) {
            ++page
        } else {
            page = 1
        }

        map["page"] = page.toString()
        map["size"] = size.toString()

        return map
    }
}
