/*
 * Binds a list of orders to rows built from item_list_order, one row per OrderItem, with the views
 * looked up through ViewHolder. Each bind fills in the avatar, a customer label built from the
 * remark and the name, and the record time. It also shows a total summed from the order's details
 * and gives the row's inner RecyclerView its own GoodsAdapter over those same details.
 */
package com.dravabex.seller.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.seller.R
import com.dravabex.seller.model.OrderItem
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.NumberUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.TimeUtils

class OrderAdapter(private var mList: List<OrderItem>, private var mContext: Context) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * Parent is passed only for layout parameters; attachToRoot is false because RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_list_order, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val orderItem = mList[position]
        val consumer = orderItem.consumer
        ImageLoadUtils.loadCircleImage(
            ImageBuilder(mContext, consumer.consumerAvatar, holder.ivAvatar)
                .setPlaceHolder(R.drawable.icon_default_avatar)
                .setScaleType(ImageView.ScaleType.CENTER_CROP)
        )
        holder.tvCustomer.text = StringUtils.getNotNullStr(
            consumer.consumerRemark,
            consumer.consumerName
        )
        holder.tvTime.text = TimeUtils.getDateShow(orderItem.recordTime)
        // Sums goodsAmount over every detail as a Float, so amounts 12.5 and 3.25 give 15.75; an
        // order with no details shows the formatted value of 0.
        var totalFee = 0f
        for (item in orderItem.recordDetail) {
            totalFee += item.goodsAmount
        }
        holder.tvMoney.text = NumberUtils.getMaxOneDecimal(totalFee)

        // A fresh layout manager and goods adapter are set on every bind, so a recycled row never
        // keeps the goods of the order it showed before.
        val linearLayoutManager = LinearLayoutManager(mContext)
        holder.recyclerView.layoutManager = linearLayoutManager
        holder.recyclerView.adapter = GoodsAdapter(orderItem.recordDetail, mContext)
    }

    override fun getItemCount(): Int {
        return mList.size
    }
}
