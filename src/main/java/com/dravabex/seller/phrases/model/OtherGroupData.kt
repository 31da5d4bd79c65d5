/*
 * Holds the list of group entries carried inside a group response payload.
 */
package com.dravabex.seller.phrases.model

data class OtherGroupData (
    val list : List<OtherGroupInfo>
)
