/*
 * Renders a sectioned customer list in which header entries carry a sort title and other entries
 * wrap a customer record. Section titles are written only when type is 1, and for any other type
 * the header view keeps its inflated content. Each customer row shows an avatar, a gender icon, a
 * display name, a purchase count, the last purchase time and an amount, and it hides the count,
 * time and amount views when their values are not positive.
 */
package com.dravabex.seller.fragment.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.customer.entry.SCustomerEntry
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.TimeUtils

import java.text.DecimalFormat

class CustomerListAdapter(layoutResId: Int, layoutResHeadId: Int, data: List<SCustomerEntry>, type: Int = 2):
    BaseSectionQuickAdapter<SCustomerEntry, BaseViewHolder>(layoutResId, layoutResHeadId, data) {
    /**
     * Defaults to 2, and the init block copies in the constructor's type argument, so only a
     * caller passing 1 turns on section titles.
     */
    var type = 2
    init {
        this.type = type
    }
    override fun convertHead(helper: BaseViewHolder, item: SCustomerEntry) {
        // Section titles are only shown for type 1
        if (item.isHeader && type == 1){
            val tvSort = helper.getView<TextView>(R.id.tv_sort)
            tvSort.text=item.header
        }
    }

    override fun convert(helper: BaseViewHolder, item: SCustomerEntry) {
        // Marks the holder non-recyclable, so the RecyclerView does not return it to its pool for
        // reuse by another row.
        helper.setIsRecyclable(false)
        val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
        val ivSex = helper.getView<ImageView>(R.id.mCustomerItemSexShowIv)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvNumber = helper.getView<TextView>(R.id.mSearchInputShowNumber)
        val tvCustomerTime = helper.getView<TextView>(R.id.tv_customer_time)
        val customListLine = helper.getView<View>(R.id.custom_list_line)
        val tvMoney = helper.getView<TextView>(R.id.item_tv_money)
        val position = helper.adapterPosition
        // For a non-header entry, t holds the customer record that every field below is read from.
        val info = item.t
        if (1 == info.gender) {
            ivSex.setImageDrawable(
                mContext.resources.getDrawable(
                    R.drawable.ic_icon_male
                )
            )
        } else if (info.gender == 2) {
            ivSex.setImageDrawable(
                mContext.resources.getDrawable(
                    R.drawable.ic_icon_female
                )
            )
        }
        if (info.payCount > 0) {
            tvNumber.visibility = View.VISIBLE
            // A count of 3 shows as "3次", while a zero or negative count hides the view.
            tvNumber.text = "${info.payCount}次"
        } else {
            tvNumber.visibility = View.GONE
        }
        ImageLoadUtils.loadRoundImage(ImageBuilder(mContext,info.avatar,ivAvatar).setPlaceHolder(
            R.drawable.icon_default_avatar_rect).setError(R.drawable.icon_default_avatar_rect).setScaleType(ImageView.ScaleType.CENTER_CROP))
        // A remark, when set, is shown instead of the name
        if (TextUtils.isEmpty(info.remark)) {
            tvName.text = info.name
        } else {
            tvName.text = info.remark
        }
        if (position < data.size&& !data[position].isHeader){
            customListLine.visibility=View.VISIBLE
        }else{
            customListLine.visibility=View.GONE
        }
        if (info.lastBuyTime > 0L) {
            tvCustomerTime.visibility = View.VISIBLE
            // A positive timestamp is formatted by TimeUtils with this pattern, and zero or a
            // negative value hides the view.
            tvCustomerTime.text = TimeUtils.getDateStr(info.lastBuyTime, "yyyy-MM-dd  HH:mm")
        } else {
            tvCustomerTime.visibility = View.GONE
        }
        if (info.amount > 0) {
            tvMoney.visibility = View.VISIBLE
            tvMoney.text = getComma(info.amount.toString())
        } else {
            tvMoney.visibility = View.GONE
        }
    }
    // Formats the amount with thousands separators and a currency sign
    private fun getComma(s: String): String {
        // The ",###" pattern groups digits by three and keeps no fraction, so 1234567 becomes "¥
        // 1,234,567", and DecimalFormat's default half-even rounding turns 1234.5 into "¥ 1,234".
        val df = DecimalFormat(",###")
        return "¥ " + df.format(s.toDouble())
    }

}
