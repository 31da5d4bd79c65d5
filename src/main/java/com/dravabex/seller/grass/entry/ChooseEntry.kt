/*
 * One selectable option. Its mutable isSelect flag drives the adapter's highlighted style.
 */
package com.dravabex.seller.grass.entry

data class ChooseEntry(val id: Int, val name: String, var isSelect: Boolean, val type: Int)
