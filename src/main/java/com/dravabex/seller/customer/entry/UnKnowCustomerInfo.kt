/*
 * A serializable record with an avatar, creation time, name, remark, and an id that defaults to
 * -1.
 */
package com.dravabex.seller.customer.entry

import java.io.Serializable

data class UnKnowCustomerInfo (
    val avatar:String,
    val createTime:Long,
    val id:Int = -1,
    val name:String,
    val remark:String
) : Serializable
