package com.dravabex.seller.customer.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.customer.entry.customer_cricle.CustomerCircleItem

/**
 * The row layout is chosen from each item's type through the registrations made in init.
 */
class CustomerMoreCircleAdapter(data: List<CustomerCircleItem>) : BaseMultiItemQuickAdapter<CustomerCircleItem, BaseViewHolder>(data) {
    init {
        addItemType(1, R.layout.customer_circle_image)
        addItemType(1, R.layout.customer_circle_link)
        addItemType(1, R.layout.customer_circle_video)

    }

    override fun convert(holder: BaseViewHolder, item: CustomerCircleItem) {

    }
}
