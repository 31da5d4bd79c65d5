/*
 * Turns each CustomerData emission into rows of the fragment's list. When the view model's isLoad
 * flag is set, it ends the load-more animation and appends the new records, wrapped as
 * SCustomerEntry. Otherwise it replaces mList and ends the refresh animation. It changes the
 * fragment's mList and mAdapter directly and calls requireView, so it can only run while the
 * fragment has a view.
 */
package com.dravabex.seller.customer_list

import androidx.lifecycle.Observer

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravabex.seller.R
import com.dravabex.seller.customer.entry.SCustomerEntry
import com.dravabex.seller.customer.entry.customer.CustomerData

class CustomerDataObserver(private val fragment: DefaultCustomerFragment) : Observer<CustomerData> {

    override fun onChanged(customerData: CustomerData?) {
        // A null emission is skipped entirely, so neither the refresh nor the load-more indicator
        // is finished.
        customerData?.apply {
            if (fragment.mCustomerViewModel.isLoad){//加载更多
                fragment.requireView().findViewById<SmartRefreshLayout>(R.id.customSRL).finishLoadMore()
                //插入列表
                val newList = ArrayList<SCustomerEntry>()
                for (temp in list) {
                    newList.add(SCustomerEntry(temp))
                }
                fragment.mList.addAll(newList)
                fragment.mAdapter.notifyItemRangeInserted(fragment.mList.size - newList.size+1, newList.size)
            }else{
                // Clearing first makes a refresh replace every earlier row instead of adding to
                // them.
                fragment.mList.clear()
                fragment.requireView().findViewById<SmartRefreshLayout>(R.id.customSRL).finishRefresh()
                for (temp in list) {
                    fragment.mList.add(SCustomerEntry(temp))
                }
                fragment.mAdapter.notifyDataSetChanged()
            }
        }

    }

}
