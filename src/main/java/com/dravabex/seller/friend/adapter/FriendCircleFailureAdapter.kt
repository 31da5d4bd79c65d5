package com.dravabex.seller.friend.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R

/**
 * Rows of the failed-posts header on the friend circle feed: one failure text per row.
 */
class FriendCircleFailureAdapter(data: ArrayList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_friend_circle_failure, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<TextView>(R.id.tv_failure).text = item
    }
}
