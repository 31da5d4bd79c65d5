/*
 * Pairs a GrassInfo with an itemType, which a multi-item list adapter reads to choose each row's
 * layout.
 */
package com.dravabex.seller.grass.entry

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultipleGrassItem(
    override val itemType: Int,
    val grassInfo: GrassInfo
) : MultiItemEntity {
    companion object {
        const val GRASS_TYPE_IMAGES = 0x01
        const val GRASS_TYPE_LINK = 0x02
        const val GRASS_TYPE_VIDEO = 0x03
    }
}
