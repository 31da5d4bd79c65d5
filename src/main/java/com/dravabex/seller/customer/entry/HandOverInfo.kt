/*
 * A serializable record with an avatar, id, job number, name and store name.
 */
package com.dravabex.seller.customer.entry

import java.io.Serializable

data class HandOverInfo(
    val avatar:String,
    val id:Int,
    val jobNum:String,
    val name:String,
    val storeName:String
) : Serializable
