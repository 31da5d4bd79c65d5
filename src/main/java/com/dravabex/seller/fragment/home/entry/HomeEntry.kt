/*
 * Wraps HomeData as the typed data payload of a BaseResponse.
 */
package com.dravabex.seller.fragment.home.entry

import com.dravabex.common.base.BaseResponse

data class HomeEntry(override val data: HomeData) : BaseResponse()
