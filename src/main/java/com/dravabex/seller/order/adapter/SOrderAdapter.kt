/*
 * Binds each order record into a list row showing the customer avatar and name, the record time,
 * one money figure and a nested list of the record's goods drawn by SOrderGoodsAdapter. The
 * constructor's type picks the mode: 1 shows a summed total and opens OrderResultActivity on tap,
 * while any other value shows the refund amount and opens ExitOrderDetailsActivity. Taps do
 * nothing while activity is null.
 */
package com.dravabex.seller.order.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.order.ExitOrderDetailsActivity
import com.dravabex.seller.order.SOrderListActivity
import com.dravabex.seller.order.order_goods.order.SOrderListData
import com.dravabex.seller.user_input.OrderResultActivity
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.TimeUtils
import java.text.DecimalFormat

class SOrderAdapter(val type: Int, data: List<SOrderListData>, var activity: SOrderListActivity?) :
    BaseQuickAdapter<SOrderListData, BaseViewHolder>(R.layout.item_list_order, data) {

    override fun convert(helper: BaseViewHolder, item: SOrderListData) {
        val iv_avatar = helper.getView<ImageView>(R.id.iv_avatar)
        val tv_customer = helper.getView<TextView>(R.id.tv_customer)
        val tv_time = helper.getView<TextView>(R.id.tv_time)
        val tv_money = helper.getView<TextView>(R.id.tv_money)
        val sOrderMoneyTagTV = helper.getView<TextView>(R.id.sOrderMoneyTagTV)
        val recycler_view = helper.getView<RecyclerView>(R.id.recycler_view)
        val clickJumpDetails = helper.getView<LinearLayout>(R.id.clickJumpDetails)

        // The listener is replaced on every bind, so a recycled row opens the record it now shows.
        clickJumpDetails.setOnClickListener {
            if (type == 1) {
                activity?.let { OrderResultActivity.start(it, item.recordId.toString(), true, 11) }
            } else {
                activity?.let { ExitOrderDetailsActivity.start(it, item.recordId.toString()) }
            }
        }

        val consumer = item.consumer
        //头像
        ImageLoadUtils.loadCircleImage(ImageBuilder(mContext, consumer?.consumerAvatar, iv_avatar)
                .setPlaceHolder(R.drawable.icon_default_avatar)
                .setScaleType(ImageView.ScaleType.CENTER_CROP))
        //名字
        if (TextUtils.isEmpty(consumer?.consumerRemark)) {
            // A non-empty remark is shown in place of the name; a null or empty remark falls back
            // to consumerName.
            tv_customer.text = consumer?.consumerName
        } else {
            tv_customer.text = consumer?.consumerRemark
        }

        val amount: Float
        // The total sums goodsAmount over recordDetail and does not multiply by recordNum; for
        // example, lines of 12.5 and 7.5 give 20.0, shown as 20.00, and an empty list shows 0.00.
        if (type == 1){
            sOrderMoneyTagTV.text = "总计¥"
            var money = 0f
            item.recordDetail.forEach{
                money += it.goodsAmount
            }
            amount = money
        } else{
            sOrderMoneyTagTV.text = "退款¥"
            // Refund mode shows the record's own amount instead of summing its goods.
            amount = item.amount
        }
        //时间
        if (item.recordTime>0){
            tv_time.text = TimeUtils.getDateShow(item.recordTime)
        } else {
            // The text is cleared explicitly so a recycled row does not keep an earlier record's
            // time when recordTime is zero or negative.
            tv_time.text = ""
        }

        //总额
        tv_money.text = DecimalFormat("0.00").format(amount)
        //多个订单
        recycler_view.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // A new nested adapter is created on each bind from this record's recordDetail list.
        val adapter = SOrderGoodsAdapter(item.recordDetail)
        recycler_view.adapter = adapter
    }

}
