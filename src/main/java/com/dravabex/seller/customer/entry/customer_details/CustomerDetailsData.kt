/*
 * Carries one customer's profile in immutable fields, where only bindWxId may be null; Java
 * serialization of an instance also requires the nested TaskSmartRecommendInfo to be Serializable.
 */
package com.dravabex.seller.customer.entry.customer_details

import java.io.Serializable

data class CustomerDetailsData(
    val accountId: String,
    val amount: Float,
    val avatar: String,
    val birthday: String,
    val city: String,
    val description: String,
    val gender: Int,
    val id: Int,
    val lastBuyTime: Long,
    val mobile: String,
    val name: String,
    val province: String,
    val remark: String,
    val tagList: List<String>,
    val taskSmartRecommendInfo: TaskSmartRecommendInfo,
    val bindWxId: String?
) : Serializable
