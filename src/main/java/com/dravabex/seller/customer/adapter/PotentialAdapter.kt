/*
 * Shows customers in a sectioned list, where each SCustomerEntry is either a header or wraps a
 * customer in t. Headers get their text only when type is 1. Each customer row loads the avatar
 * and shows the remark, or else the name. It shows the last purchase time and a thousands-grouped
 * amount only when each is positive, and hides the divider at the last position. The tag strip is
 * rebuilt on every bind from TextViews made by getTextView and colored by setColors, adding tags
 * while the estimated width still fits; a customer without tags gets one plain placeholder label.
 */
package com.dravabex.seller.customer.adapter

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.customer.entry.SCustomerEntry
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.ScreenUtils
import com.dravabex.seller.utils.TimeUtils
import java.text.DecimalFormat

class PotentialAdapter(
    layoutResId: Int,
    layoutResHeadId: Int,
    data: List<SCustomerEntry>,
    var type: Int = 2
)
    : BaseSectionQuickAdapter<SCustomerEntry, BaseViewHolder>(layoutResId, layoutResHeadId, data) {

    /**
     * With the default type of 2 nothing is written, so header rows keep whatever tv_sort text the
     * layout or an earlier bind left there.
     */
    override fun convertHead(helper: BaseViewHolder, item: SCustomerEntry) {
        if (item.isHeader && 1 == type){
            val textView = helper.getView<TextView>(R.id.tv_sort)
            textView.text = item.header
        }
    }

    override fun convert(helper: BaseViewHolder, item: SCustomerEntry) {

        helper.apply {
            val layout = getView<LinearLayout>(R.id.ll_tag)
            val cls = getView<ConstraintLayout>(R.id.ll_root)
            val imgAvatar = getView<ImageView>(R.id.iv_avatar)
            val tvName = getView<TextView>(R.id.tv_name)
            val tvTime = getView<TextView>(R.id.tv_customer_time)
            val tvLine = getView<View>(R.id.custom_list_line)
            val tvMoney = getView<TextView>(R.id.item_tv_money) ///消费金额


            val layoutPosition = adapterPosition
            val customerInfo = item.t

            var data = customerInfo

            layout.visibility = View.VISIBLE
            ImageLoadUtils.loadRoundImage(
                ImageBuilder(mContext, data.avatar, imgAvatar)
                    .setPlaceHolder(R.drawable.icon_default_avatar_rect)
                    .setError(R.drawable.icon_default_avatar_rect)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP)
            )

            // A remark that is null or empty falls back to the name.
            if (TextUtils.isEmpty(data.remark)){
                tvName.text = data.name
            }else{
                tvName.text = data.remark
            }



            layout.visibility = View.VISIBLE
            // Compares against the last index of the adapter's full data list, which in a
            // sectioned list also counts header entries; only the final position loses its
            // divider.
            if (layoutPosition < this@PotentialAdapter.data.size - 1){
                tvLine.visibility = View.VISIBLE
            }else{
                tvLine.visibility = View.GONE
            }

            //设置上一次购物时间
            if (customerInfo.lastBuyTime > 0){
                tvTime.visibility = View.VISIBLE
                tvTime.text = TimeUtils.getDateShow(customerInfo.lastBuyTime)
            }else{
                tvTime.visibility = View.GONE
            }
            //显示消费金额
            if (customerInfo.amount > 0){
                tvMoney.visibility = View.VISIBLE
                tvMoney.text = getComma(customerInfo.amount.toString())
            }else{
                tvMoney.visibility = View.GONE
            }

            if (layout.childCount == data.tags.size) {
                for (i in 0 until data.tags.size) {
                    (layout.getChildAt(i) as TextView).text = data.tags[i]
                }
            }
            // Clearing first matters because rows are recycled; without it the tags of the
            // previously bound customer would stay in front of the new ones.
            layout.removeAllViews()
            // 标签区域可用宽度
            val width: Int =
                ScreenUtils.getScreenSize()[0] - mContext.resources.getDimensionPixelOffset(R.dimen.dp_80)

            // 标签控件Margin
            val margin = mContext.resources.getDimensionPixelOffset(R.dimen.dp_5)

            // 当前标签控件估算总宽度
            var sCount = 0

            // 当无标签时添加默认无标签标签 否则遍历添加
            if (data.tags.isNotEmpty()) {
                // 遍历添加标签控件
                for (i in data.tags.indices) {
                    // 获取标签控件
                    val textView = getTextView(data.tags[i], i)

                    // 测量控件
                    textView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )

                    // 当追加控件大于总宽度时跳出添加循环
                    if (sCount + textView.measuredWidth > width) {
                        // Stops at the first tag that would overflow instead of skipping it, so
                        // shorter tags after it are dropped too; with width 600, margin 10 and
                        // tags measuring 200, 250 and 180, the running sums are 210 and then 470,
                        // and 470 + 180 = 650 exceeds 600, so only two tags show.
                        break
                    }

                    // 添加控件
                    layout.addView(textView)

                    // 累加控件宽度
                    sCount += textView.measuredWidth + margin
                }
            } else {
                // Flag 1 selects the larger text with no padding in getTextView and no background
                // in setColors.
                val textView = getTextView("尚无标签", 0, 1)
                // 测量控件
                textView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                layout.addView(textView)
                sCount += textView.measuredWidth + margin
            }
        }

    }

    private fun getComma(toString: String) : String{
        val pattern = ",###"  //金额分隔符
        val decimal = DecimalFormat(pattern)
        return "¥ " + decimal.format(toString.toDouble())
    }
    /**
     * The three arrays are parallel and indexed by the same position modulo colors.size, so a
     * tag's text, fill and stroke colors always come from one set; position 5 picks the second
     * entry of each.
     */
    private val colors: Array<Int> = arrayOf(R.color.label_blue_text, R.color.label_red_text, R.color.label_yellow_text, R.color.label_green_text)
    private val colorsBg: Array<Int> = arrayOf(R.color.label_blue_bg, R.color.label_red_bg, R.color.label_yellow_bg, R.color.label_green_bg)
    private val colorsSolid: Array<Int> = arrayOf(R.color.label_blue_solid, R.color.label_red_solid, R.color.label_yellow_solid, R.color.label_green_solid)
    /**
     * 获取标签控件
     *
     * @param content  内容
     * @param position 当前角标
     * @param flag     1: 无标签
     * @return
     */
    private fun getTextView(content: String, position: Int, flag: Int = 0): TextView {
        val textView = TextView(mContext)

        //设置 Margin
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // This right margin is the same dp_5 that convert adds as margin when summing tag widths,
        // which keeps the width estimate in step with the real layout.
        lp.rightMargin =
            mContext.resources.getDimensionPixelOffset(R.dimen.dp_5)
        lp.topMargin =
            mContext.resources.getDimensionPixelOffset(R.dimen.dp_2)
        textView.layoutParams = lp

        // 设置样式
        textView.gravity = Gravity.CENTER
        setColors(textView, flag, position)

        var leftRightPadding = 0
        var topBottomPadding = 0
        // Regular tags use 12sp text with dp_8 horizontal and dp_2 vertical padding; any other
        // flag gets 14sp and zero padding.
        if (flag == 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            leftRightPadding =
                mContext.resources.getDimensionPixelOffset(R.dimen.dp_8)
            topBottomPadding =
                mContext.resources.getDimensionPixelOffset(R.dimen.dp_2)
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        textView.setPadding(
            leftRightPadding,
            topBottomPadding,
            leftRightPadding,
            topBottomPadding
        )
        // Dropping font padding removes the extra space above and below the glyphs, so the tag's
        // height comes from the text and the dp_2 padding.
        textView.includeFontPadding = false
        textView.text = content
        return textView
    }

    /**
     * 设置颜色
     *
     * @param textView
     * @param flag
     * @param position
     */
    private fun setColors(textView: TextView, flag: Int, position: Int) {
        if (flag == 0) {
            textView.setTextColor(textView.resources.getColor(colors[position % colors.size]))
            textView.setBackgroundDrawable(textView.resources.getDrawable(R.drawable.customer_solid))
            // mutate gives this view's drawable its own state; without it, recoloring the drawable
            // loaded from customer_solid could change other views using the same resource. The
            // cast requires that resource to be a GradientDrawable.
            val pd = textView.background.mutate()
            val gd = pd as GradientDrawable
            gd.setColor(textView.resources.getColor(colorsBg[position % colors.size]))
            gd.setStroke(
                textView.resources.getDimensionPixelSize(R.dimen.dp_1),
                textView.resources.getColor(colorsSolid[position % colors.size])
            )
        } else {
            // Placeholder labels get only a text color and have their background removed.
            textView.setTextColor(textView.resources.getColor(R.color.label_null_bg))
            textView.setBackgroundDrawable(null)
        }
    }
}
