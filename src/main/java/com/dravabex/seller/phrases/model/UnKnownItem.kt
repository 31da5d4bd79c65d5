/*
 * Pairs an UnKnownInfo with a view type, so a multi-item list adapter can choose a row layout from
 * itemType.
 */
package com.dravabex.seller.phrases.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dravabex.seller.phrases.model.unknown.UnKnownInfo

class UnKnownItem(
    override val itemType: Int,
    val unKnownInfo: UnKnownInfo
) : MultiItemEntity {

    companion object {
        /**
         * Allowed itemType values, one per row layout.
         */
        const val TYPE_TEXT   = 0
        const val TYPE_IMAGES = 1
    }
}
