/*
 * Holds a goods item's image strings and a total count stored apart from the list, read only
 * through getters.
 */
package com.dravabex.seller.goods.entry.goods_details

import java.io.Serializable

/**
 * Summary:商品 图片信息
 *
 */
data class GoodsImageData(
    private val data: List<String>,
    private val total: Int
) : Serializable {
    fun getData(): List<String> {
        return data
    }

    fun getTotal(): Int {
        return total
    }


}
