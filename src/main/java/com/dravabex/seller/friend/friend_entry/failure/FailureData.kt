/*
 * Holds a list of strings for a failure response, empty when none is supplied.
 */
package com.dravabex.seller.friend.friend_entry.failure

data class FailureData(
    val list: List<String> = arrayListOf()
)
