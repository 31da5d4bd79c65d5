/*
 * Maps CustomerCircleItem entries to one of three layouts, image, link or video, by the type
 * constants registered in init. The multi-item base adapter picks each row's layout from the
 * item's type.
 */
package com.dravabex.seller.customer.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.customer.entry.customer_cricle.CustomerCircleItem

class CustomerMoreCircleAdapter(data: List<CustomerCircleItem>) : BaseMultiItemQuickAdapter<CustomerCircleItem, BaseViewHolder>(data) {
    init {
        addItemType(CustomerCircleItem.CUSTOMER_CIRCLE_IMAGE, R.layout.customer_circle_image)
        addItemType(CustomerCircleItem.CUSTOMER_CIRCLE_LINK, R.layout.customer_circle_link)
        addItemType(CustomerCircleItem.CUSTOMER_CIRCLE_VIDEO, R.layout.customer_circle_video)

    }

    override fun convert(holder: BaseViewHolder, item: CustomerCircleItem) {

    }
}
