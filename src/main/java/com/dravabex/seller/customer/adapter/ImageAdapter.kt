/*
 * Binds a list of GrassImages to image_circle_item tiles, one image per entry. Each tile loads the
 * entry's small image into circleImage through ImageBuilder, with a square placeholder while
 * loading and a square error drawable on failure. No other fields or clicks are handled.
 */
package com.dravabex.seller.customer.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.grass.entry.GrassImages
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils

class ImageAdapter(data: List<GrassImages>) : BaseQuickAdapter<GrassImages, BaseViewHolder>(R.layout.image_circle_item, data) {
    override fun convert(helper: BaseViewHolder, item: GrassImages) {
        val circleImage = helper.getView<ImageView>(R.id.circleImage)
        ImageLoadUtils.loadImage(ImageBuilder(mContext, item.small, circleImage).setPlaceHolder(R.drawable.icon_default_square).setError(R.drawable.icon_default_error_square_rectangle))
    }
}
