/*
 * Shows one list of customers, fetched once when the screen starts, and a tap on a row opens that
 * customer's details by id. initData shows a loading dialog and fills mList from the response. Its
 * finally block then swaps between the empty view and the list, dismisses the dialog and refreshes
 * the adapter.
 */
package com.dravabex.seller.customer_list

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.customer.ConsumerDetailActivity
import com.dravabex.seller.customer.adapter.PotentialAdapter
import com.dravabex.seller.customer.entry.SCustomerEntry
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.view.PageEmptyView
import com.dravabex.seller.view.titlebar.BackTitleBar
import kotlinx.coroutines.launch

/**
 * The customers added most recently (consumer/getLastAddList), newest first; a row opens the customer's details.
 */
class CustomerHistoryActivity : BaseActivity() {

    private val mList = ArrayList<SCustomerEntry>()
    private val mAdapter = PotentialAdapter(R.layout.item_customer, R.layout.item_customer_header, mList)

    override fun getLayoutRes(): Int {
        return R.layout.activity_potential
    }

    override fun initView() {
        findViewById<BackTitleBar>(R.id.potentialBt).setTitle("最近添加的客户")
        findViewById<PageEmptyView>(R.id.potentialEmptyView).setTipImage(R.drawable.ic_default_empty)
        findViewById<PageEmptyView>(R.id.potentialEmptyView).setTipContent("暂无客户")
        findViewById<RecyclerView>(R.id.potentialRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.potentialRv).adapter = mAdapter
        findViewById<BackTitleBar>(R.id.potentialBt).setBackListener(View.OnClickListener { finish() })
        // Clicks index mList by adapter position, so the list and the adapter must stay in step.
        // An entry whose t is null does nothing on click.
        mAdapter.setOnItemClickListener { _, _, position ->
            mList[position].t?.let { ConsumerDetailActivity.start(this, it.id) }
        }
    }

    override fun initData() {
        super.initData()
        showLoadingDialog(true)
        getMainScope().launch {
            try {
                val rp = HttpHelper.getShoppingGuiDeData.getLastAddList().await()
                // Only code 0 replaces the list. Any other code logs errorMsg and leaves mList as
                // it was, so on first load the empty view appears with its default tip.
                if (rp.code == 0) {
                    mList.clear()
                    // A null data or list leaves mList empty, which also ends in the empty view.
                    rp.data?.list?.forEach { mList.add(SCustomerEntry(it)) }
                } else {
                    LogUtils.e(rp.errorMsg)
                }
            } catch (e: Exception) {
                LogUtils.e("getLastAddList = $e")
                // This only changes the tip text. Whether the tip shows is decided in finally, by
                // mList being empty.
                findViewById<PageEmptyView>(R.id.potentialEmptyView).setTipContent("加载失败，请稍后重试")
            } finally {
                // finally runs after success, an error code and a caught exception alike, so the
                // dialog opened above is always dismissed and the views match mList.
                findViewById<PageEmptyView>(R.id.potentialEmptyView).visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
                findViewById<RecyclerView>(R.id.potentialRv).visibility = if (mList.isEmpty()) View.GONE else View.VISIBLE
                dismissLoadingDialog()
                mAdapter.notifyDataSetChanged()
            }
        }
    }
}
