package com.dravabex.seller.push.bean

/**
 * @describe 极光推送bean
 */
data class JPushEntry(
        val count: String,      // 未读消息条数
        val noticeType: String,
        val redirectId: String
)
