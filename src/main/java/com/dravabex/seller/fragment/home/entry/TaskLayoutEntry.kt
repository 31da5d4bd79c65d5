/*
 * Holds one entry's display values; state defaults to false, and color is a String, not an Int.
 */
package com.dravabex.seller.fragment.home.entry

class TaskLayoutEntry (
    val drawableId: Int,
    val name: String,
    val proNum: Int,
    val talkPoint: Int,
    val seekBarBg: Int,
    val defaultProgress: Int,
    val state: Boolean = false,
    val color: String
)
