/*
 * Binds each ChooseEntry to one cell of the s_grass_choose_item layout. The entry's isSelect flag
 * and whether its name is empty decide how the cell is drawn: highlighted with a check image,
 * plain, or hidden.
 */
package com.dravabex.seller.grass.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.grass.entry.ChooseEntry

class ChooseGrassAdapter(data: MutableList<ChooseEntry>) : BaseQuickAdapter<ChooseEntry, BaseViewHolder>(
    R.layout.s_grass_choose_item, data) {

    override fun convert(helper: BaseViewHolder, item: ChooseEntry) {
        val textView = helper.getView<TextView>(R.id.chooseGrassTv)
        val imageView = helper.getView<ImageView>(R.id.chooseGrassIv)
        val constrainView = helper.getView<ConstraintLayout>(R.id.chooseGrassCLBG)
        textView.text = item.name
        // Recycled holders may still be INVISIBLE from an earlier empty-name item, so every bind
        // first makes the cell visible again.
        constrainView.visibility = View.VISIBLE
        // An empty name wins over isSelect: a selected entry with name "" still goes to the hidden
        // branch.
        if (item.isSelect && !TextUtils.isEmpty(item.name)) {
            constrainView.background = mContext.resources.getDrawable(R.drawable.s_grass_choose_item_un_bg)
            textView.setTextColor(mContext.resources.getColor(R.color.c4A78FF))
            imageView.visibility = View.VISIBLE
        } else {
            if (!TextUtils.isEmpty(item.name)) {
                constrainView.background = mContext.resources.getDrawable(R.drawable.s_grass_choose_bg)
                textView.setTextColor(Color.parseColor("#555555"))
                // Hides the check image that a recycled holder may still show from an earlier
                // selected item.
                imageView.visibility = View.GONE
            } else {
                // Items without a name only keep their slot in the grid
                constrainView.visibility = View.INVISIBLE
            }
        }
    }
}
