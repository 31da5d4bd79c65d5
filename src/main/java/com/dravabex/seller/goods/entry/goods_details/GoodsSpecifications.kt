package com.dravabex.seller.goods.entry.goods_details

import java.io.Serializable

/**
 * Summary:商品 规格子项目
 *
 */
data class GoodsSpecifications(
    var value: String,
    val valueId: Int,
    var isSelect: Boolean = false,
    var isNone: Boolean = false
) : Serializable
