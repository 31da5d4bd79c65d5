/*
 * Holds the account list, which starts empty if none is passed.
 */
package com.dravabex.seller.menu.entry

data class WechatData(val list:MutableList<WechatInfo> = ArrayList())
