/*
 * Search payload with existing friends, a result type, a total and optional WeChat info.
 */
package com.dravabex.seller.user_input.entry.search

data class SearchConsumerData(
    val existFriendList: List<ExistFriend>? = ArrayList(),
    val resultType: Int,
    val total: Int,
    val weixinSearchInfo: WeixinSearchInfo?
)
