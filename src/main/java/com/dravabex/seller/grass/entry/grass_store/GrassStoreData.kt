/*
 * Holds the list of GrassStoreInfo records inside a GrassStoreEntry response.
 */
package com.dravabex.seller.grass.entry.grass_store

data class GrassStoreData(val list:List<GrassStoreInfo>)
