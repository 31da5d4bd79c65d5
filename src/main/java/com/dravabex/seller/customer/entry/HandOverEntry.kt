/*
 * A response type that overrides BaseResponse's data with a HandOverData payload.
 */
package com.dravabex.seller.customer.entry

import com.dravabex.common.base.BaseResponse

data class HandOverEntry(override val data:HandOverData):BaseResponse()
