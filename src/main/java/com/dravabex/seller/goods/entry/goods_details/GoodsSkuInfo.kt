package com.dravabex.seller.goods.entry.goods_details

import java.io.Serializable

/**
 * Summary:商品 skuInfo
 *
 */
data class GoodsSkuInfo(
    var type: String,
    var typeId: Int,
    var value: String,
    var valueId: Int,
    var isSelect: Boolean = false
) : Serializable
