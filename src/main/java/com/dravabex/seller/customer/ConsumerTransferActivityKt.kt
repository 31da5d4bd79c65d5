/*
 * Result codes the transfer screen expects back from its two pickers.
 */
@file:JvmName("ConsumerTransferActivityKt")

package com.dravabex.seller.customer

const val HAND_OVER_CODE = 10003

const val HAND_OVER_SELECT_CODE = 1004
