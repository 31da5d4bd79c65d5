/*
 * Response type that overrides BaseResponse's data with a GrassData list.
 */
package com.dravabex.seller.grass.entry

import com.dravabex.common.base.BaseResponse

data class GrassEntry(override val data: GrassData) : BaseResponse()
