/*
 * Binds each feedback entry to an opinion_item row. Every row hides its background container when
 * the adapter holds exactly five entries, and shows it otherwise. Image entries load their url
 * through Glide, and other entries hide the image view.
 */
package com.dravabex.seller.menu.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.menu.entry.OpinionEntry

/**
 * 反馈意见
 */
class OpinionAdapter(data: MutableList<OpinionEntry>) : BaseQuickAdapter<OpinionEntry, BaseViewHolder>(R.layout.opinion_item, data) {

    val list: ArrayList<String> = ArrayList()

    override fun convert(helper: BaseViewHolder, item: OpinionEntry) {
        val imageView = helper.getView<ImageView>(R.id.opinionItemIv)
        val bgCl = helper.getView<ConstraintLayout>(R.id.opinionItemBg)
        // This checks the size of the whole list, not the row's position. At five entries every
        // row hides the container, and at four or six every row shows it.
        if (this.data.size == 5) {
            bgCl.visibility = View.GONE
        } else {
            bgCl.visibility = View.VISIBLE
        }

        // Both branches set visibility because recycled row views may still hold the state of a
        // previous item.
        if (item.isImage) {
            imageView.visibility = View.VISIBLE
            // SIZE_ORIGINAL keeps Glide from downscaling to the view's bounds, and the placeholder
            // shows until loading finishes.
            Glide.with(mContext)
                .load(item.url)
                .apply(RequestOptions().placeholder(R.drawable.icon_default_error_square_rectangle).override(Target.SIZE_ORIGINAL))
                .into(imageView)
        } else {
            imageView.visibility = View.GONE
        }
    }


}
