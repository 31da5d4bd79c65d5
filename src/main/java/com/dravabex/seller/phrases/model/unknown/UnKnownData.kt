/*
 * Holds the list of UnKnownInfo entries inside an UnKnownEntry response.
 */
package com.dravabex.seller.phrases.model.unknown

data class UnKnownData(
    val list: List<UnKnownInfo>
)
