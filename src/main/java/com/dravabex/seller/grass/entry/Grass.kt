package com.dravabex.seller.grass.entry

/**
 * 种草细节
 */
data class Grass(val images: List<GrassImages> = arrayListOf(), val content: String)
