/*
 * Shows a seller's orders in a vertical RecyclerView, with the data coming from SOrderViewModel.
 * The view setup builds an SOrderAdapter over mList. Once the activity exists, the fragment
 * requests the orders, observes sOrderListData and refills mList on each emission. It requests
 * them again whenever the page becomes visible.
 */
package com.dravabex.seller.order.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseFragment
import com.dravabex.seller.R
import com.dravabex.seller.order.SOrderListActivity
import com.dravabex.seller.order.adapter.SOrderAdapter
import com.dravabex.seller.order.model.SOrderViewModel
import com.dravabex.seller.order.order_goods.order.SOrderData
import com.dravabex.seller.order.order_goods.order.SOrderListData

class CompleteFragment : BaseFragment() {


    private var mAdapter: SOrderAdapter? = null
    /**
     * This is the list given to the adapter. It is cleared and refilled in place, never
     * reassigned, so it stays the same object the adapter received.
     */
    private val mList: MutableList<SOrderListData> = arrayListOf()
    lateinit var  viewModel: SOrderViewModel;

    companion object {
        fun newInstance(): CompleteFragment {
            return CompleteFragment()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.complete_fragment
    }

    override fun initViewGrated(view: View) {
        // The 1 is passed unchanged to the adapter, while ExitFragment passes 2. The cast throws
        // ClassCastException unless the host activity is an SOrderListActivity.
        mAdapter = SOrderAdapter(1, mList, activity as SOrderListActivity)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SOrderViewModel::class.java)
        // The observer dismisses this dialog on every emission, including a null one.
        showLoadingDialog(true)
        viewModel.getOrderList()
        viewModel.sOrderListData.observe(
            this,
            Observer<SOrderData?> {
                dismissLoadingDialog()
                // A null value leaves the rows already shown unchanged.
                it?.run {
                    mList.clear()
                    mList.addAll(it.list)
                    mAdapter?.notifyDataSetChanged()
                }

            }
        )
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.e(isVisibleToUser)
        // This hint can arrive before onActivityCreated has assigned viewModel, and reading the
        // lateinit property then would throw. The guard skips the refetch, leaving the first load
        // to onActivityCreated.
        if (isVisibleToUser&& ::viewModel.isInitialized) {
            viewModel.getOrderList()
        }
    }
}
