package com.dravabex.seller.grass.entry

/**
 * url 跳转链接
 * text 按钮文字
 * */
data class GrassLink(
    val cover: String?="",
    val text: String,
    val url: String
)
