/*
 * Holds one recommended product with its cover, name, price, sales and record counts, plus the
 * mini-program, QR code and sharing details needed to open or share it; being Serializable, it can
 * travel inside TaskSmartRecommendInfo's goods list.
 */
package com.dravabex.seller.customer.entry.customer_details

import java.io.Serializable

data class GoodsRecommendEntity(
    val consumerId: Int,
    val appId: String,
    val appPath: String,
    val goodsCover: String,
    val goodsId: Int,
    val goodsName: String,
    val goodsNumber: String,
    val goodsPrice: Int,
    val qrCodeUrl: String,
    val reason: String,
    val recommendId: Int,
    val recordNum: Int,
    val saleNum: Int,
    val shareAppId: String,
    val sourceId: String,
    val appName: String,
    val appIcon: String,
    val goodsUrl: String,
    val shareType: Int,
    val highPrice: Int
):Serializable
