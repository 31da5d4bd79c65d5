package com.dravabex.seller.user_input.entry.search

//搜索已有好友
data class ExistFriend(
    val accountId: String,
    val amount: Float,
    val avatar: String,
    val bindWxId: String,
    val bindWxName: Any,
    val city: String,
    val employeeId: Int,
    val employeeName: String,
    val gender: Int,
    val id: Int,
    val lastBuyTime: Long,
    val name: String,
    val province: String,
    val remark: String,
    val tags: List<String>,
    val weChatId: String
)
