/*
 * Describes one sku of a goods item, pairing its GoodsSkuInfo spec entries with sale details;
 * since GoodsSkuInfo is also Serializable, the whole object can be serialized.
 */
package com.dravabex.seller.goods.entry.goods_details

import java.io.Serializable

data class GoodsSku(
    private val data: List<GoodsSkuInfo>,
    private val barcode: String,
    private val code: String,
    private val price: Int,
    private val stock: Int,
    private val skuId: Int,
    private val specifications: String
):Serializable {
    fun getData(): List<GoodsSkuInfo>{
        return data
    }
    fun getBarcode(): String {
        return barcode
    }
    fun getCode(): String {
        return code
    }
    /**
     * Price is returned as the stored Int, with no conversion applied here.
     */
    fun getPrice(): Int {
        return price
    }
    fun getStock(): Int {
        return stock
    }
    fun getSkuId(): Int {
        return skuId
    }
    fun getSpecifications(): String {
        return specifications
    }
}
