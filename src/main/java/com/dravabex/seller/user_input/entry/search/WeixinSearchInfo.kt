/*
 * Defines one immutable record that groups fourteen non-null identity, location and profile values
 * so they can travel together.
 */
package com.dravabex.seller.user_input.entry.search

/**
 * As a data class, equals, hashCode, toString and copy all use every constructor property, so two
 * records are equal only when all fourteen values match.
 */
data class WeixinSearchInfo (
        val accountId: String,
        val consumerId: Int,
        val searchFrAlias: String,
        val searchFrAvatar: String,
        val searchFrCity: String,
        val searchFrCountry: String,
        val searchFrGender: Int,
        val searchFrIsFriend: Boolean,
        val searchFrNickName: String,
        val searchFrProvince: String,
        val searchFrText: String,
        val searchFrUserName: String,
        val searchFrweChatId: String,
        val showName: String
)
