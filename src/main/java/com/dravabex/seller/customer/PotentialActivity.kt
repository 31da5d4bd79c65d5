/*
 * Shows the seller's potential customers in a list. initView sets up the title bar, the
 * empty-state view and the RecyclerView, whose adapter is built on the same mList instance.
 * initData shows a loading dialog and calls getData, which fetches customers in a coroutine and
 * rebuilds mList as one header row plus one row per customer. Its finally block then picks the
 * empty view or the list, closes the dialog and refreshes the adapter.
 */
package com.dravabex.seller.customer

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.customer.adapter.PotentialAdapter
import com.dravabex.seller.customer.entry.SCustomerEntry
import com.dravabex.seller.customer.entry.customer.CustomerEntry
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.view.PageEmptyView
import com.dravabex.seller.view.titlebar.BackTitleBar
import kotlinx.coroutines.launch

class PotentialActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PotentialActivity::class.java))
        }
    }

    /**
     * The adapter keeps this exact list, so getData clears and refills it in place rather than
     * assigning a new list.
     */
    private var mList = ArrayList<SCustomerEntry>() // 潜在客户列表
    private val mAdapter = PotentialAdapter(
        R.layout.item_customer,  // 每一个item的布局
        R.layout.item_customer_header,  // 标题布局
        mList // 数据源
    )


    override fun initView() {
        findViewById<BackTitleBar>(R.id.potentialBt).setTitle("潜在客户")
        findViewById<PageEmptyView>(R.id.potentialEmptyView).setTipImage(R.drawable.ic_default_empty)
        findViewById<PageEmptyView>(R.id.potentialEmptyView).setTipContent("抱歉，没有潜在客户")
        initRecycView()
        bindEvent()
    }

    private fun initRecycView() {
        findViewById<RecyclerView>(R.id.potentialRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.potentialRv).adapter = mAdapter
    }

    private fun bindEvent() {
        // 头部返回监听
        findViewById<BackTitleBar>(R.id.potentialBt).setBackListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        // 条目监听
        mAdapter.setOnItemClickListener { adapter, view, position ->
            // Header rows carry no customer.
            if (mList[position].isHeader) return@setOnItemClickListener
            // Opening a customer's detail also finishes this screen, so going back from the detail
            // does not return here.
            ConsumerDetailActivity.start(this, mList[position].t.id)
            finish()
        }
    }

    override fun initData() {
        super.initData()
        // The dialog is dismissed in getData's finally block, so it closes whether the request
        // succeeds or throws.
        showLoadingDialog(true)
        getData()
    }

    private fun getData() {
        getMainScope().launch {
            val map = HashMap<String, String>()
            // One request for page 1 with size 1000 loads every row at once; there is no further
            // paging.
            map["page"] = 1.toString()
            map["size"] = 1000.toString()
            try {
                val rp: CustomerEntry =
                    HttpHelper.getShoppingGuiDeData.getPotentialCustomers(map).await()
                if (rp.code == 0) {
                    mList.clear()
                    // The header is added only when at least one customer came back, so a filled
                    // list always holds two or more rows, e.g. 3 customers give 4 rows.
                    if ((rp.data?.list?.size ?: 0) > 0) {
                        val header = SCustomerEntry(true, "")
                        mList.add(header)
                    }
                    rp.data?.list?.forEach {
                            val data = SCustomerEntry(it)
                            mList.add(data)
                    }
                } else {
                    LogUtils.e("暂无数据")
                }
            } catch (e: Exception) {
                LogUtils.e("暂无数据 = $e")
                // On failure the list keeps its earlier contents, which are empty on first load,
                // so the finally block shows the empty view with this message.
                findViewById<PageEmptyView>(R.id.potentialEmptyView).setTipContent("加载失败，请稍后重试")
            } finally {
                // 第二步：根据数据源判断显示空布局还是列表
                if (mList.size == 0 || mList.size <= 1) {
                    // The check size <= 1 also covers a list holding only a header, so a list with
                    // no customer rows always shows the empty view.
                    findViewById<PageEmptyView>(R.id.potentialEmptyView).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.potentialRv).visibility = View.GONE
                } else {
                    findViewById<PageEmptyView>(R.id.potentialEmptyView).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.potentialRv).visibility = View.VISIBLE
                }

                // 第三步：关闭进度框
                if (mLoadingDialog != null) dismissLoadingDialog()

                // 第四步：通知列表更新
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_potential
    }
}
