/*
 * Text content of a GrassStoreInfo post, plus its list of GrassStoreImage entries.
 */
package com.dravabex.seller.grass.entry.grass_store

data class GrassStoreGrass(val content: String, val images: List<GrassStoreImage>)
