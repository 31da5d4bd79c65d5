package com.dravabex.seller.menu.entry

import com.dravabex.common.base.BaseResponse

/**
 * 获取微信账号列表
 */
data class WechatEntry (override val data: WechatData):BaseResponse()
