/*
 * Renders a sectioned list of HandOverSection entries. Header entries go through convertHead with
 * the head layout and show their header text. Every other entry goes through convert with
 * layoutResId and shows the wrapped person's avatar, name, job number and store name from item.t.
 * The caller supplies both layout ids, so the view ids looked up here must exist in those layouts.
 */
package com.dravabex.seller.customer.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.customer.entry.HandOverSection
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils

class HandOverCustomerAdapter(layoutResId: Int, head: Int, data: List<HandOverSection>) : BaseSectionQuickAdapter<HandOverSection, BaseViewHolder>(layoutResId, head, data) {
    override fun convertHead(helper: BaseViewHolder, item: HandOverSection) {
        if (item.isHeader) {
            val handOverHeaderTv = helper.getView<TextView>(R.id.handOverHeaderTv)
            handOverHeaderTv.text = item.header
        }
    }

    override fun convert(helper: BaseViewHolder, item: HandOverSection) {
        val avatarIv = helper.getView<ImageView>(R.id.handOverItemIv)
        // The same default drawable serves as placeholder and error image, so a missing or failed
        // avatar looks the same as one still loading.
        ImageLoadUtils.loadRoundImage(ImageBuilder(mContext, item.t.avatar, avatarIv).setPlaceHolder(R.drawable.icon_default_avatar).setError(R.drawable.icon_default_avatar))
        val handOverItemNameTv = helper.getView<TextView>(R.id.handOverItemNameTv)
        handOverItemNameTv.text = item.t.name
        val handOverItemNumberTv = helper.getView<TextView>(R.id.handOverItemNumberTv)
        handOverItemNumberTv.text = item.t.jobNum
        val handOverAddress = helper.getView<TextView>(R.id.handOverAddress)
        handOverAddress.text = item.t.storeName
    }
}
