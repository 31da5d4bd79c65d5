/*
 * Holds a name, an integer id and a mutable selection flag.
 */
package com.dravabex.seller.ranking

class Date(
    val name: String,
    val id : Int,
    var isSelect: Boolean)
