/*
 * Holds the list of messages carried in a message response.
 */
package com.dravabex.seller.message

data class MessageData(val list:List<MessageInfo>)
