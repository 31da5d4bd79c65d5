package com.dravabex.seller.customer.entry.customer_cricle

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dravabex.seller.model.FriendCircleInfo

/**
 * JvmName makes Java callers use friendCircleInfo() instead of getFriendCircleInfo().
 * The adapter picks a layout from the type given at construction.
 */
class CustomerCircleItem(override val itemType: Int,
                         @get:JvmName("friendCircleInfo") val friendCircleInfo: FriendCircleInfo) : MultiItemEntity {
    companion object {
        const val CUSTOMER_CIRCLE_IMAGE = 1
        const val CUSTOMER_CIRCLE_LINK = 2
        const val CUSTOMER_CIRCLE_VIDEO = 3
    }
}
