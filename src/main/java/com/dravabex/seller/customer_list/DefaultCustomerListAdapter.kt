/*
 * Binds DefaultCustomerEntry sections for a BaseSectionQuickAdapter. Header rows get their header
 * text only when type is 1. Item rows load a rounded avatar, show the remark or the name, and
 * toggle a divider. type defaults to 2, and in that case convertHead leaves the header view
 * unchanged.
 */
package com.dravabex.seller.customer_list

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.customer.entry.DefaultCustomerEntry
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils

import java.text.DecimalFormat

//个人信息的适配器
class DefaultCustomerListAdapter(
        layoutResId: Int,// 传入资源文件
        layoutResHeadId: Int,
        data: MutableList<DefaultCustomerEntry>,
        var type: Int = 2
) : BaseSectionQuickAdapter<DefaultCustomerEntry, BaseViewHolder>(layoutResId, layoutResHeadId, data) {

    override fun convertHead(helper: BaseViewHolder, item: DefaultCustomerEntry) {
        // With type 2 the header TextView keeps whatever text the layout or a recycled holder
        // already had.
        if (item.isHeader && type == 1) {
            val tv_room_title = helper.getView<TextView>(R.id.tv_sort)
            tv_room_title.text = item.header

        }
    }

    // 进行数据的绑定
    override fun convert(helper: BaseViewHolder, item: DefaultCustomerEntry) {
        //头像
        val iv_avatar = helper.getView<ImageView>(R.id.iv_avatar)
        //性别
        val mCustomerItemSexShow = helper.getView<ImageView>(R.id.mCustomerItemSexShowIv)
        //客户姓名
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        //个数
        val mSearchInputShowNumber = helper.getView<TextView>(R.id.mSearchInputShowNumber)
        //日期
        val tv_customer_time = helper.getView<TextView>(R.id.tv_customer_time)
        //分割线
        val custom_list_line = helper.getView<View>(R.id.custom_list_line)
        //价格
        val item_tv_money = helper.getView<TextView>(R.id.item_tv_money)

        // The position is used below to look up the row in data directly, so the divider depends
        // on the entry stored at that index.
        val position = helper.adapterPosition
        val customerInfo = item.t
        //设置圆角头像
        ImageLoadUtils.loadRoundImage(ImageBuilder(mContext, customerInfo.avatar, iv_avatar)
                .setPlaceHolder(R.drawable.icon_default_avatar_rect)
                .setError(R.drawable.icon_default_avatar_rect)
                .setScaleType(ImageView.ScaleType.CENTER_CROP)

        )

        // A non-empty remark takes precedence over the name, the same choice
        // CustomerEntryComparator makes when sorting.
        if (!TextUtils.isEmpty(customerInfo.remark)) {
            tv_name.text = customerInfo.remark
        } else {
            tv_name.text = customerInfo.name

        }

        // Positions at or past data.size hide the divider instead of indexing out of range.
        if (position<data.size){
            // The divider shows when the entry at this position is a normal item and is hidden
            // when it is a header.
            if (!data[position].isHeader) {
                custom_list_line.visibility = View.VISIBLE
            } else {
                custom_list_line.visibility = View.GONE
            }
        }else {
            custom_list_line.visibility = View.GONE
        }

    }

    /**
     * 传入价格
     * @param amount String
     * @return String
     */
    private fun getComma(amount: String): String {
        return "\u00a5 " + DecimalFormat(",###").format(amount.toDouble())
    }

}
