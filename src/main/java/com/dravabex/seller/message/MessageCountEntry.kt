/*
 * Typed response whose data field carries the message count.
 */
package com.dravabex.seller.message

import com.dravabex.common.base.BaseResponse

data class MessageCountEntry(override val data: MessageCount) : BaseResponse()
