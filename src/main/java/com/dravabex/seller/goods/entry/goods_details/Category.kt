/*
 * Serializable category record with an id, a level and a name.
 */
package com.dravabex.seller.goods.entry.goods_details

import java.io.Serializable

data class Category(
    val id: Int,
    val level: Int,
    val name: String,
) : Serializable
