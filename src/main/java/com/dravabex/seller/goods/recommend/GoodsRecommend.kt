/*
 * Holds one recommended goods item with its app details, price, sale and record counts, share
 * settings, QR code link and reason.
 */
package com.dravabex.seller.goods.recommend

/**
 * Every one of the nineteen properties is non-null and required, and the data class supplies
 * equality and copy.
 */
data class GoodsRecommend(
        val appIcon: String,
        val appId: String,
        val appName: String,
        val appPath: String,
        val consumerId: Int,
        val goodsCover: String,
        val goodsId: Int,
        val goodsName: String,
        val goodsNumber: String,
        val goodsPrice: Int,
        val goodsUrl: String,
        val qrCodeUrl: String,
        val reason: String,
        val recommendId: Int,
        val recordNum: Int,
        val saleNum: Int,
        val shareAppId: String,
        val shareType: Int,
        val sourceId: String
)
