package com.dravabex.seller.menu.entry

/**
 * 反馈意见实体类
 */
class OpinionEntry (val url:String, val isImage:Boolean = false)
