/*
 * Wraps the single message count number returned by the server.
 */
package com.dravabex.seller.message

data class MessageCount(
    val num:Int
)
