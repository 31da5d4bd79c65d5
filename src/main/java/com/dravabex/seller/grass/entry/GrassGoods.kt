package com.dravabex.seller.grass.entry

/**
 * 商品
 */
data class GrassGoods(val cover: String? = "",val number: String,val name: String,val goods_id: Int)
