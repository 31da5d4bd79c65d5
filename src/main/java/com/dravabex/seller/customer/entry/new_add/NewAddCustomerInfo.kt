/*
 * One new customer record with string identity and display fields, an Int id and a Long timestamp.
 */
package com.dravabex.seller.customer.entry.new_add

data class NewAddCustomerInfo(
    val accountId: String,
    val alpha: String,
    val avatar: String,
    val bindWxId: String,
    val id: Int,
    val name: String,
    val remark: String,
    val weChatId: String,
    val employeeName: String,
    val timestamp: Long
)
