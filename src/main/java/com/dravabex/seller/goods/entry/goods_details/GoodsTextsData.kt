/*
 * Holds a goods item's text description strings and a total count stored apart from the list, read
 * through getters.
 */
package com.dravabex.seller.goods.entry.goods_details

import java.io.Serializable

/**
 * Summary:商品文字描述相关
 *
 */
data class GoodsTextsData(
    private val data: List<String>,
    private val total: Int
):Serializable {
    fun getData(): List<String>{
        return data
    }
    fun getTotal(): Int {
        return total
    }
}
