/*
 * Pairs two strings, big and small, for one image in GrassStoreGrass.
 */
package com.dravabex.seller.grass.entry.grass_store

data class GrassStoreImage(val big: String, val small: String)
