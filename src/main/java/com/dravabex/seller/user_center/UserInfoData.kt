/*
 * Holds one user's account, company, store and role fields, plus a token string, as the data
 * carried by a user-center response.
 */
package com.dravabex.seller.user_center

data class UserInfoData(
    val accountId: String,
    val avatar: String,
    val companyId: Int,
    val companyName: String,
    val companyStoreType: Int,
    val id: Int,
    val jobNum: String,
    val mobile: String,
    val name: String,
    val roleType: Int,
    val storeId: Int,
    val storeName: String,
    val storeType: Int,
    val token: String,
    val weChatStatus: Int
)
