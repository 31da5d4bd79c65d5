/*
 * Integer noticeType codes that MessageAdapter matches to decide how a message row shows its
 * content; JvmName names the Java class MessageAdapterKt.
 */
@file:JvmName("MessageAdapterKt")

package com.dravabex.seller.message.adapter

const val NOTICE_TYPE_LIKE = 1 //朋友圈点赞
const val NOTICE_TYPE_COMMENTS = 2 //朋友圈推荐评论
const val NOTICE_TYPE_SEND_SUCCESS = 3 //朋友圈发送成功
const val NOTICE_TYPE_SEND_FAILURE = 4 //朋友圈发送失败
const val NOTICE_TYPE_CUSTOMER = 5 //收到新客户
const val NOTICE_TYPE_MANAGER_CUSTOMER = 6 //同事同步新客户
const val NOTICE_TYPE_OTHER_CUSTOMER = 7 //其他
