package com.dravabex.seller.grass.entry

/**
 * 图片
 */
data class GrassImages(val big: String,val small: String)
