/*
 * Binds image thumbnails into a single item layout and sizes each cell according to isFriend and
 * the list size. In feed mode, a lone image is capped at dp_180 tall and loaded to fit the width
 * by Utils. Several images become 79dp squares with a 5dp end gap. Outside feed mode, every cell
 * is a 90dp square. The square cases load the small URL through Glide at original size with a
 * placeholder.
 */
package com.dravabex.seller.grass

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.grass.entry.GrassImages
import com.dravabex.seller.utils.Utils

class ImageAdapter(data: MutableList<GrassImages>, isFriend: Boolean = false) : BaseQuickAdapter<GrassImages, BaseViewHolder>(R.layout.image_layout_item, data) {

    /**
     * This is read on every convert, so changing it affects only cells bound afterwards.
     */
    var isFriend = false

    init {
        this.isFriend = isFriend
    }

    override fun convert(helper: BaseViewHolder, item: GrassImages) {
        val res = mContext.resources
        val view = helper.getView<ImageView>(R.id.imageApIv)
        // The cast holds only if imageApIv is the root of the item layout, since only direct
        // RecyclerView children carry these params.
        var layoutParams = view.layoutParams as RecyclerView.LayoutParams
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        if (isFriend) {
            // This is the size of the whole list, not the position, so the single-image rule
            // applies only when exactly one image exists.
            if (1 == data.size) {
                view.maxHeight = res.getDimensionPixelSize(R.dimen.dp_180)
                Utils.loadIntoUseFitWidth(mContext, item.small,view)
            } else {
                layoutParams.width = res.getDimensionPixelSize(R.dimen.dp_79)
                layoutParams.height = res.getDimensionPixelSize(R.dimen.dp_79)
                layoutParams.marginEnd = res.getDimensionPixelSize(R.dimen.dp_5)
                view.layoutParams = layoutParams

                // SIZE_ORIGINAL asks Glide to decode at the source size rather than the view's
                // size, and CENTER_CROP then fits it into the square.
                Glide.with(mContext).load(item.small).apply(RequestOptions().
                        placeholder(R.drawable.icon_default_error_square_rectangle).override(Target.SIZE_ORIGINAL)).into(view)
            }

        } else {
            layoutParams.width = res.getDimensionPixelSize(R.dimen.dp_90)
            layoutParams.height = res.getDimensionPixelSize(R.dimen.dp_90)
            view.layoutParams = layoutParams

            Glide.with(mContext).load(item.small).apply(RequestOptions().
                    placeholder(R.drawable.icon_default_error_square_rectangle).override(Target.SIZE_ORIGINAL)).into(view)
        }

    }

}
