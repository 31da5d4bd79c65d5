/*
 * Serializable record of one goods line holding quantity, price, discount, amount and an integer
 * type, with companion constants 10 to 13 that name values for that type.
 */
package com.dravabex.seller.order.entry

import java.io.Serializable

class OrderEntry : Serializable {
    var recordTime:Long = -1
    val goodsAttrList = ArrayList<String>()
    val detailsId = 0
    var goodsId = -1
    var goodsName = ""
    var goodsCover = ""
    var recordNum = 0
    var goodsNumber = ""
    var goodsPrice = 0
    var skuId = 0
    var discount = 0f
    var type = 0
    var amount = 0f

    companion object {
        val TYPE_OK = 10
        val TYPE_ERROR_COUNT = 11
        val TYPE_ERROR_DISCOUNT = 12
        val TYPE_ERROR_MONEY = 13
    }
}
