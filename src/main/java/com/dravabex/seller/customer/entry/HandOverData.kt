/*
 * Holds the HandOverInfo records carried inside a HandOverEntry response.
 */
package com.dravabex.seller.customer.entry

data class HandOverData (
    val list:List<HandOverInfo>
)
