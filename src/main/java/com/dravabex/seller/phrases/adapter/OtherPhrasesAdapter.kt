/*
 * Binds each group entry of the phrases list to a row showing its name, with a divider under every
 * row except the final one.
 */
package com.dravabex.seller.phrases.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.phrases.model.OtherGroupInfo

class OtherPhrasesAdapter(data: MutableList<OtherGroupInfo>) : BaseQuickAdapter<OtherGroupInfo, BaseViewHolder>(R.layout.phrases_other_item, data) {
    override fun convert(helper: BaseViewHolder, item: OtherGroupInfo) {
        val otherTv = helper.getView<TextView>(R.id.mOtherTv)
        val otherJumpIv = helper.getView<ImageView>(R.id.mOtherJumpIv)
        val otherLineV = helper.getView<View>(R.id.mOtherLine)

        otherTv.text = item.name
        // Hide the divider below the last item
        if (helper.adapterPosition == (data.size - 1)) {
            // INVISIBLE keeps the row the same height as the others. The VISIBLE branch is needed
            // because a recycled last-row view can be reused higher up the list.
            otherLineV.visibility = View.INVISIBLE
        } else {
            otherLineV.visibility = View.VISIBLE
        }
    }
}
