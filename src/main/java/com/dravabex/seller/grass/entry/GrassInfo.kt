/*
 * One feed entry. It bundles the author fields, the linked GrassGoods, the Grass text and images,
 * a GrassLink and a GrassVideo. It also carries numeric fields such as show_type, usetimes and
 * isMadeMine.
 */
package com.dravabex.seller.grass.entry

data class GrassInfo(val author_avatar: String,
                     val author_id: Int,
                     val author_name: String,
                     val create_time: Long,
                     val feed_id: Int,
                     val goods: GrassGoods,
                     val grass: Grass,
                     val isMadeMine: Int,
                     val link: GrassLink,
                     val show_type: Int,
                     val store_name: String,
                     val usetimes: Int,
                     val video: GrassVideo)
