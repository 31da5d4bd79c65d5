package com.dravabex.seller.grass.entry

import java.io.Serializable

/**
 * cover 封面图
 * url 视频地址
 * */
data class GrassVideo(
    val cover: String,
    val text: String,
    val url: String
) : Serializable
