/*
 * Groups a view, an index and a string list into one event.
 */
package com.dravabex.seller.event

import android.view.View

class WatchEvent(
    val view: View,
    val position: Int,// 长按点击的位置对应的初始position
    val mList: List<String> = mutableListOf() // 聊天记录
) {
}
