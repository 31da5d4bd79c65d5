/*
 * Binds each coupon record to one list row. The constructor's type picks the row style: 0 tints
 * the left background with colors that cycle by row position and hides the overdue badge, while
 * any other value greys the background and the name and shows the badge. Tapping a row opens the
 * details screen for that coupon's id. The other fields are filled from the coupon's type,
 * condition, expiry and stock codes.
 */
package com.dravabex.seller.marketing.adapter

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.marketing.MarketingDetailsActivity
import com.dravabex.seller.marketing.entry.MarketingInfo
import com.dravabex.seller.utils.TimeUtils

class MarketingAdapter(val type:Int,data: MutableList<MarketingInfo>) : BaseQuickAdapter<MarketingInfo, BaseViewHolder>(R.layout.marketing_item,data) {
    /**
     * Colors are picked by position modulo size, so rows 0, 1, 2 and 3 get the first, second,
     * third and then the first color again.
     */
    val color = arrayOf("#FF9D00", "#FE553D", "#57B63B")
    override fun convert(helper: BaseViewHolder, item: MarketingInfo) {
        val marketingLeftBg = helper.getView<ImageView>(R.id.marketingLeftBg)
        val marketingRootBg = helper.getView<ConstraintLayout>(R.id.marketingRootBg)
        val marketingMoneyTv = helper.getView<TextView>(R.id.marketingMoneyTv)
        val marketingTagTv = helper.getView<TextView>(R.id.marketingTagTv)
        val marketingConditionsTv = helper.getView<TextView>(R.id.marketingConditionsTv)
        val marketingCouponsName = helper.getView<TextView>(R.id.marketingCouponsName)
        val marketingCouponsTime = helper.getView<TextView>(R.id.marketingCouponsTime)
        val marketingCouponsNum = helper.getView<TextView>(R.id.marketingCouponsNum)
        val marketingOverdue = helper.getView<ImageView>(R.id.marketingOverdue)
        if (type==0){
            marketingOverdue.visibility = View.GONE
            // For example, layoutPosition 4 gives 4 % 3 = 1, which is the second color.
            marketingLeftBg.setColorFilter(Color.parseColor(color[helper.layoutPosition % color.size]))
        }else{
            marketingOverdue.visibility = View.VISIBLE
            val cm = ColorMatrix()
            // A saturation of 0 turns the background image into greyscale.
            cm.setSaturation(0f)
            val colorFilter = ColorMatrixColorFilter(cm)
            marketingLeftBg.setColorFilter(colorFilter)
            marketingCouponsName.setTextColor(mContext.resources.getColor(R.color.c999999))
        }
        marketingRootBg.setOnClickListener {
            MarketingDetailsActivity.start(mContext,item.couponId)
        }

        //判断是代金券还是折扣券
        marketingMoneyTv.text = item.couponValue.toString()
        // couponType 1 puts the currency unit after the value. Any other code shows the discount
        // tag, so the same number reads as a discount.
        if (item.couponType == 1){
            marketingTagTv.text = "元"
        }else{
            marketingTagTv.text = "折"
        }

        // Condition 2 shows the minimum spend taken from conditionValue, and condition 1 shows
        // that there is no threshold. Any other code sets no text here.
        if (item.condition == 2){
            marketingConditionsTv.text = "满${item.conditionValue}可用"
        }else if (item.condition == 1){
            marketingConditionsTv.text = "无门槛"
        }
        marketingCouponsName.text = item.couponName

        if (item.expiryType == 1){
            marketingCouponsTime.text = "无时间限制"
        }else if (item.expiryType == 2){
            // Both timestamps are formatted as year-month-day and joined with a hyphen.
            marketingCouponsTime.text = "${TimeUtils.getDateStr(item.startTime,"yyyy-MM-dd")}-${TimeUtils.getDateStr(item.endTime,"yyyy-MM-dd")}"
        }

        // The remaining count is shown only when stock is positive. Zero or a negative value
        // clears the text.
        if (item.stock>0){
            marketingCouponsNum.text = "剩余${item.stock}张"
        }else{
            marketingCouponsNum.text = ""
        }
    }
}
