/*
 * Declares no properties or body; GrassStoreInfo's video field holds this type.
 */
package com.dravabex.seller.grass.entry.grass_store

class GrassStoreVideo
