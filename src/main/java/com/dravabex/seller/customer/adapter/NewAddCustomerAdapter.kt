/*
 * Renders a sectioned list of NewAddCustomerSection entries. Header entries show their header
 * text. Other entries show the wrapped customer's avatar, name, an optional @employee tag and a
 * formatted timestamp. Each item row also hides its divider when it is the last entry in the
 * adapter's data, a count that includes headers.
 */
package com.dravabex.seller.customer.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.customer.entry.new_add.NewAddCustomerSection
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.TimeUtils

class NewAddCustomerAdapter(layoutResId: Int, head: Int, data: List<NewAddCustomerSection>) : BaseSectionQuickAdapter<NewAddCustomerSection, BaseViewHolder>(layoutResId, head, data) {

    override fun convertHead(helper: BaseViewHolder, item: NewAddCustomerSection) {
        if (item.isHeader) {
            val newAddCustomerHeaderTv = helper.getView<TextView>(R.id.newAddCustomerHeaderTv)
            newAddCustomerHeaderTv.text = item.header
        }
    }

    override fun convert(helper: BaseViewHolder, item: NewAddCustomerSection) {
        val avatarIv = helper.getView<ImageView>(R.id.newAddCustomerItemIv)
        ImageLoadUtils.loadRoundImage(ImageBuilder(mContext, item.t.avatar, avatarIv).setPlaceHolder(R.drawable.icon_default_avatar).setError(R.drawable.icon_default_avatar))
        val newAddCustomerItemTime = helper.getView<TextView>(R.id.newAddCustomerItemTime)
        val viewLine = helper.getView<View>(R.id.newAddCustomerItemLine)
        val newAddCustomerItemName = helper.getView<TextView>(R.id.newAddCustomerItemName)
        newAddCustomerItemName.text = item.t.name
        // The text is set in both branches because rows are recycled, and leaving it untouched for
        // an empty name would show the previous row's @tag.
        if (!TextUtils.isEmpty(item.t.employeeName)) {
            helper.getView<TextView>(R.id.newAddCustomerName).text = "@" + item.t.employeeName
        } else {
            helper.getView<TextView>(R.id.newAddCustomerName).text = ""
        }

        newAddCustomerItemTime.text = TimeUtils.getDateStr(item.t.timestamp, "yyyy/MM/dd  HH:mm")
        // Compares against the full data size, headers included: with 5 entries, only the row at
        // position 4 hides its divider.
        if (data.size - 1 == helper.adapterPosition) {
            viewLine.visibility = View.GONE
        } else {
            viewLine.visibility = View.VISIBLE
        }
    }


}
