/*
 * One popup option with a name, id, start/end range and mutable selection flag.
 */
package com.dravabex.seller.ranking.entry

class PopItemData(
    val name: String,
    val start: Long,
    val end: Long,
    val id: Int,
    var isSelect: Boolean
)
