/*
 * Groups the selectable GoodsSpecifications values under one spec type name; both classes are
 * Serializable, so the group serializes whole.
 */
package com.dravabex.seller.goods.entry.goods_details

import java.io.Serializable

/**
 * Summary:商品 规格项目
 *
 */
data class GoodsSpecificationsAttr(
    private val type: String,
    private val valueList: List<GoodsSpecifications>
) : Serializable {

    fun getType(): String {
        return type
    }

    fun getValueList(): List<GoodsSpecifications> {
        return valueList
    }

}
