/*
 * Holds the mutable list of GrassInfo feed items.
 */
package com.dravabex.seller.grass.entry

data class GrassData(val list: MutableList<GrassInfo>)
