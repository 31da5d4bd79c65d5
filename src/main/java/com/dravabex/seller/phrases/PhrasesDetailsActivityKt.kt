/*
 * Extra and argument keys shared by the phrase activities and fragments.
 */
package com.dravabex.seller.phrases

const val PHRASES_ID = "phrases_id"
const val PHRASES_IS_DETAILS = "phrases_is_details"
