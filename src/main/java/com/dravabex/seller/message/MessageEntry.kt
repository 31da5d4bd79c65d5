/*
 * Typed response whose mutable data field carries the message list.
 */
package com.dravabex.seller.message

import com.dravabex.common.base.BaseResponse

data class MessageEntry(override var data: MessageData) : BaseResponse()
