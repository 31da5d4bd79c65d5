/*
 * Backs a RecyclerView customer list whose rows come in three kinds: function rows, sort headers
 * and customers, chosen per item from CustomerInfo.type. Data enters through the constructor or
 * notify, which replaces the whole list and rebinds every row. onCreateViewHolder inflates one
 * layout per kind and onBindViewHolder fills it. Customer rows load a rounded avatar, open
 * ConsumerDetailActivity on tap, and build a single row of tag chips that stops before it
 * overflows the available width. getTextView and setColors create each chip, cycling through four
 * colour sets by tag index.
 */
package com.dravabex.seller.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.seller.R
import com.dravabex.seller.customer.ConsumerDetailActivity
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.ScreenUtils

/**
 * A null list is tolerated here because getItemCount then reports zero, so the !! reads in the
 * binding methods are not reached until notify stores a non-null list.
 */
class CustomerListAdapter @JvmOverloads constructor(
    private val mContext: Context,
    private var mCustomers: MutableList<CustomerInfo>? = mutableListOf()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are adapter view types, distinct from the CustomerInfo.TYPE_* values that
     * getItemViewType maps them from.
     */
    companion object {
        private const val TYPE_FUNCTION = 1
        private const val TYPE_SORT = 2
        private const val TYPE_CUSTOMER = 3
    }

    /**
     * Text, fill and stroke colours for tag chips. setColors reads the same index from all three
     * arrays, so they must keep the same length and order.
     */
    private val colors = arrayOf(
        R.color.label_blue_text,
        R.color.label_red_text,
        R.color.label_yellow_text,
        R.color.label_green_text
    )

    private val colorsBg = arrayOf(
        R.color.label_blue_bg,
        R.color.label_red_bg,
        R.color.label_yellow_bg,
        R.color.label_green_bg
    )

    private val colorsSolid = arrayOf(
        R.color.label_blue_solid,
        R.color.label_red_solid,
        R.color.label_yellow_solid,
        R.color.label_green_solid
    )

    /**
     * Null or empty input becomes a fresh empty list, so mCustomers is never null afterwards. A
     * non-empty list is kept by reference, not copied, so later changes the caller makes to it
     * appear at the next bind.
     */
    fun notify(customers: MutableList<CustomerInfo>?) {
        if (customers == null || customers.isEmpty()) {
            mCustomers = mutableListOf()
        } else {
            mCustomers = customers
        }
        notifyDataSetChanged()
    }

    /**
     * Any type other than function or sort, including unknown values, falls back to a customer
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        if (CustomerInfo.TYPE_FUNCTION == mCustomers!![position].type) {
            return TYPE_FUNCTION
        }
        if (CustomerInfo.TYPE_SORT == mCustomers!![position].type) {
            return TYPE_SORT
        }
        return TYPE_CUSTOMER
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (TYPE_FUNCTION == viewType) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_customer_function, viewGroup, false)
            holder = FunctionViewHolder(view)
        } else if (TYPE_SORT == viewType) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_customer_sort, viewGroup, false)
            holder = SortViewHolder(view)
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_customer, viewGroup, false)
            holder = CustomerViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val customer = mCustomers!![position]
        if (viewHolder is SortViewHolder) {
            viewHolder.tvSort.text = customer.name
        } else if (viewHolder is FunctionViewHolder) {

        } else if (viewHolder is CustomerViewHolder) {
            // 跳转到顾客详情界面
            viewHolder.rlRoot.setOnClickListener {
                // The lambda captures the customer from this bind, and each rebind replaces the
                // listener, so a recycled row opens the customer it currently shows.
                ConsumerDetailActivity.start(mContext, customer.id)
            }
            ImageLoadUtils.loadRoundImage(
                ImageBuilder(mContext, customer.avatar, viewHolder.ivAvatar)
                    .setPlaceHolder(R.drawable.icon_default_avatar_rect)
                    .setError(R.drawable.icon_default_avatar_rect)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP)
            )
            viewHolder.tvName.text = customer.name
            if (customer.tags != null && customer.tags.isNotEmpty()) {
                viewHolder.llTag.visibility = View.VISIBLE
                // The divider under a row shows for every item except the last one in the list.
                if (position < mCustomers!!.size - 1) {
                    viewHolder.customListLine.visibility = View.VISIBLE
                } else {
                    viewHolder.customListLine.visibility = View.GONE
                }
                // Tag views are reused only when the count and texts match, so widths stay the
                // same; each tag's colours depend only on its index.
                if (viewHolder.llTag.childCount == customer.tags.size && customer.tags.indices.all { (viewHolder.llTag.getChildAt(it) as TextView).text.toString() == customer.tags[it] }) {
                    for (j in customer.tags.indices) {
                        val childAt = viewHolder.llTag.getChildAt(j)
                        val textView = childAt as TextView
                        textView.text = customer.tags[j]
                    }
                } else {
                    // On the rebuild path, old chips are dropped and new ones are added left to
                    // right while a running width stays within the budget.
                    viewHolder.llTag.removeAllViews()
                    var totalValue = 0
                    // The width budget is the screen width minus dp_80. For example, a 1080 px
                    // screen with dp_80 at 240 px leaves 840 px.
                    val screenWidth = ScreenUtils.getScreenSize()[0] - mContext.resources.getDimensionPixelOffset(R.dimen.dp_80)
                    val sideMargin = mContext.resources.getDimensionPixelOffset(R.dimen.dp_5)
                    if (customer.tags.isNotEmpty()) {
                        for (i in 0 until customer.tags.size) {
                            val textView = getTextView(customer.tags[i], i)
                            textView.measure(
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                            )
                            // stop adding tags once the next one no longer fits in the row
                            totalValue += if (textView.measuredWidth + totalValue > screenWidth) {
                                // Returning here ends the whole bind, not just the loop. With 300
                                // px chips and a 15 px margin, the totals go 315, then 630, and
                                // then 300 + 630 = 930 exceeds 840, so the third chip is left out.
                                return
                            } else {
                                viewHolder.llTag.addView(textView)
                                // The added margin equals the chip's rightMargin, both dp_5, so
                                // the running total tracks the width actually laid out.
                                textView.measuredWidth + sideMargin
                            }
                        }
                        return
                    } else {
                        val textView0 = getTextView("尚无标签", 0, 1)
                        textView0.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        viewHolder.llTag.addView(textView0)
                    }
                }
            } else {
                // With no tags the chip row is hidden, but the divider still follows the same
                // not-last rule.
                viewHolder.llTag.visibility = View.GONE
                viewHolder.customListLine.visibility = if (position < mCustomers!!.size - 1) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Flag 0 builds a coloured, padded chip. Any other flag gives a plain unpadded label with no
     * background and the label_null_bg text colour. position only selects the colour set.
     */
    private fun getTextView(content: String, position: Int,flag:Int=0): TextView {
        val textView = TextView(mContext)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.rightMargin = mContext.resources.getDimensionPixelOffset(R.dimen.dp_5)
        layoutParams.topMargin = mContext.resources.getDimensionPixelOffset(R.dimen.dp_2)
        textView.layoutParams = layoutParams
        textView.gravity = Gravity.CENTER
        setColors(textView,flag, position)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        val leftPad: Int
        val topPad: Int
        if(flag==0){
            leftPad = mContext.resources.getDimensionPixelOffset(R.dimen.dp_8)
            topPad = mContext.resources.getDimensionPixelOffset(R.dimen.dp_2)
        }else{
            leftPad =0
            topPad = 0
        }
        textView.setPadding(leftPad, topPad, leftPad, topPad)
        // Turning off font padding keeps the chip height close to the 12 sp text plus its dp_2
        // padding.
        textView.setIncludeFontPadding(false)
        textView.text = content
        return textView
    }

    private fun setColors(textView: TextView,flag:Int,i: Int) {
        if(flag==0){
            // The index wraps with modulo, so tag 5 gets 5 % 4 = 1, the red set.
            textView.setTextColor(textView.resources.getColor(colors[i % colors.size]))
            textView.setBackgroundDrawable(textView.resources.getDrawable(R.drawable.customer_solid))
            // mutate gives this chip its own drawable state, so setColor and setStroke do not
            // recolour other views that use customer_solid.
            val solidDrawable = textView.background.mutate() as GradientDrawable
            solidDrawable.setColor(textView.resources.getColor(colorsBg[i % colors.size]))
            solidDrawable.setStroke(textView.resources.getDimensionPixelSize(R.dimen.dp_1),textView.resources.getColor(colorsSolid[i % colors.size]))
        }else{
            textView.setTextColor(textView.resources.getColor(R.color.label_null_bg))
            textView.setBackgroundDrawable(null)
        }

    }

    /**
     * Returns zero when the list is null, which only the constructor can leave in place.
     */
    override fun getItemCount(): Int {
        return mCustomers?.size ?: 0
    }

    inner class FunctionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llTag: LinearLayout = itemView.findViewById(R.id.ll_customer_tag)
        val llTransfer: LinearLayout = itemView.findViewById(R.id.ll_customer_transfer)
    }

    inner class SortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSort: TextView = itemView.findViewById(R.id.tv_sort)
    }

    inner class CustomerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlRoot: ConstraintLayout = itemView.findViewById(R.id.ll_root)
        val ivAvatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val llTag: LinearLayout = itemView.findViewById(R.id.ll_tag)
        val tvCustomerTime: TextView = itemView.findViewById(R.id.tv_customer_time)
        val itemTvMoney: TextView = itemView.findViewById(R.id.item_tv_money)
        val customListLine: View = itemView.findViewById(R.id.custom_list_line)
    }
}
