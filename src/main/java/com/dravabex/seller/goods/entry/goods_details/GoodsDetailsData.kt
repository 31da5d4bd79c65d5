/*
 * Holds one goods item's full details as an immutable value: identity, texts, images, SKUs,
 * attributes, categories, comments, feeds, price range and sharing fields.
 */
package com.dravabex.seller.goods.entry.goods_details

import java.io.Serializable

/**
 * Java serialization of this object succeeds only if every nested value is serializable too; the
 * nullable strings may be absent.
 */
data class GoodsDetailsData(
	val attrList: List<GoodsSpecificationsAttr>,
	val brandId: Int,
	val brandName: String?,
	val categoryList: List<Category>,
	val comments: GoodsCommentsData,
	val cover: String?,
	val description: String?,
	val goodsId: Int,
	val images: GoodsImageData,
	val name: String?,
	val sellPoint: String?,
	val skuList: List<GoodsSku>,
	val texts: GoodsTextsData,
	val amount: Float,
	val saleNum: Int,
	val feeds :GoodsFeedsEntry,
	val lowPrice:Int,
	val highPrice:Int,
	val appId:String?,
	val sourceId:String?,
	val shareAppId:String?,
	val appPath:String?,
	val qrCodeUrl:String?,
	val appName:String?,
	val appIcon:String?,
	val shareType:Int

) : Serializable
