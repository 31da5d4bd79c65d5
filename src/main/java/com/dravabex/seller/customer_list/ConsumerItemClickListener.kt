package com.dravabex.seller.customer_list

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.customer.ConsumerDetailActivity

/**
 * 顾客点击
 */
class ConsumerItemClickListener(private val owner: DefaultCustomerFragment) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // position indexes owner.mList, so that list must follow the adapter's order.
        owner.context?.let { ConsumerDetailActivity.start(it, owner.mList[position].t.id) }
    }

}
