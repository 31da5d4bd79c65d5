/*
 * Carries the single integer quitRecordId as an exit-order response payload.
 */
package com.dravabex.seller.user_input.entry

class BaseExitOrderData(
    val quitRecordId: Int
)
