/*
 * Response whose data field overrides BaseResponse's and carries a GrassStoreData payload.
 */
package com.dravabex.seller.grass.entry.grass_store

import com.dravabex.common.base.BaseResponse

data class GrassStoreEntry(override val data: GrassStoreData) : BaseResponse()
