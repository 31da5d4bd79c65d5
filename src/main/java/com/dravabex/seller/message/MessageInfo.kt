/*
 * One message record: sender and employee ids, cover, notice type, status, redirect target, and
 * creation and update times as Long.
 */
package com.dravabex.seller.message

data class MessageInfo(
    val avatar: String,
    val content: String,
    val coverType: Int,
    val coverUrl: String,
    val createTime: Long,
    val employeeId: Int,
    val id: Int,
    val name: String,
    val noticeType: Int,
    val redirectId: String,
    val senderId: Int,
    val status: Int,
    val updateTime: Long
)
