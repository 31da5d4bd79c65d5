/*
 * Describes one group by its id and name, plus a count.
 */
package com.dravabex.seller.phrases.model

data class OtherGroupInfo (
    val count : Int,
    val id : Int,
    val name : String
)
