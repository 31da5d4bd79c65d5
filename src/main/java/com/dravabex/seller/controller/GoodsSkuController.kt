/*
 * Keeps one in-memory list of goods SKUs for the whole process.
 */
package com.dravabex.seller.controller

import com.dravabex.seller.goods.entry.goods_details.GoodsSku

object GoodsSkuController {
    private var goodsSkuList = mutableListOf<GoodsSku>()
    fun setGoodsSkuList(customers: List<GoodsSku>) {
        goodsSkuList.clear()
        // The elements are copied in, so later changes to the caller's list do not show here.
        goodsSkuList.addAll(customers)
    }
    fun getGoodsSkuList(): List<GoodsSku> {
        if (goodsSkuList.size==0){
            goodsSkuList= mutableListOf()
            goodsSkuList.clear()
        }
        // Returns the live list itself, not a copy.
        return goodsSkuList
    }
}
