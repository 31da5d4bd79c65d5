/*
 * Binds each RecordDetail to one order-result row and fills the row from that record's fields. The
 * divider, the exit area and the spec row are set visible or hidden on every bind, because
 * recycled rows keep the state of earlier rows. The exit area appears only when type is 1 and the
 * record's status is not 3. Taps on the exit text are passed to the adapter's child-click
 * listener. The row's total is computed here from price, discount and count; it is not read from
 * the record.
 */
package com.dravabex.seller.user_input.adapter

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.order.entry.order_result.RecordDetail
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.TimeUtils

import java.text.DecimalFormat
import java.util.ArrayList

class OrderResultShoppingAdapter(data: List<RecordDetail>, var type: Int = 1) :
    BaseQuickAdapter<RecordDetail, BaseViewHolder>(R.layout.order_result_item, data) {
    override fun convert(helper: BaseViewHolder, item: RecordDetail) {
        val timeTv: TextView = helper.getView(R.id.orderResultItemTime)
        val nameTv: TextView = helper.getView(R.id.orderResultItemName)
        val moneyTv: TextView = helper.getView(R.id.orderResultItemMoney)
        val specTv: TextView = helper.getView(R.id.orderResultItemSpecifications)
        val numTv: TextView = helper.getView(R.id.orderResultItemNum)
        val discountTv: TextView = helper.getView(R.id.orderResultItemDiscount)
        val allMoneyTv: TextView = helper.getView(R.id.orderResultItemAllMoney)
        val numberTv: TextView = helper.getView(R.id.orderResultItemNumber)
        val exitTv: TextView = helper.getView(R.id.orderResultItemExitTv)
        val iv: ImageView = helper.getView(R.id.orderResultItemIv)
        val exitIv: ImageView = helper.getView(R.id.orderResultItemExitIV)
        val exitLayout: ConstraintLayout = helper.getView(R.id.orderResultItemExit)
        val line: View = helper.getView(R.id.orderResultItemLine)

        //最后一条item底部不要线条
        if (data.size - 1 == helper.adapterPosition) {
            line.visibility = View.GONE
        } else {
            line.visibility = View.VISIBLE
        }

        // Status 2 shows the exit icon with no click target. Any other status except 3 shows the
        // tappable exit text.
        if (type == 1 && item.status != 3) {
            exitLayout.visibility = View.VISIBLE
            if (item.status == 2) {
                exitIv.visibility = View.VISIBLE
                exitTv.visibility = View.GONE
            } else {
                // Only registers the view id, so a tap on the exit text goes to whatever
                // child-click listener the owner of this adapter has set; nothing is handled here.
                helper.addOnClickListener(R.id.orderResultItemExitTv)
                exitIv.visibility = View.GONE
                exitTv.visibility = View.VISIBLE
            }
        } else {
            exitLayout.visibility = View.GONE
        }

        //渲染
        ImageLoadUtils.loadRoundImage(
            ImageBuilder(mContext, item.goodsCover, iv)
                .setPlaceHolder(R.drawable.icon_default_square_round)
                .setError(R.drawable.icon_default_error_square_round)
        )
        timeTv.text = "下单时间：${TimeUtils.getDateStr(item.recordTime, "yyyy-MM-dd  HH:mm")}"
        nameTv.text = item.goodsName
        moneyTv.text = "¥${item.goodsPrice}"
        var goodsAttrList = item.goodsAttrList
        // A null attribute list is treated as empty, which hides the spec row.
        if (goodsAttrList == null) {
            goodsAttrList = ArrayList()
        }
        if (!goodsAttrList.isEmpty()) {
            var s = ""
            // Each attribute gets a trailing space and the last one is trimmed: ["a", "b"] becomes
            // "a b ", then "规格:a b".
            for (attr in goodsAttrList) {
                s += "$attr "
            }
            specTv.visibility = View.VISIBLE
            specTv.text = "规格:${s.trim()}"
        } else {
            specTv.visibility = View.GONE
        }

        // Only the value is wrapped in the gray font tag, so the label keeps the TextView's own
        // color.
        numTv.text = Html.fromHtml("件数：<font color=\"#555555\">${item.recordNum}</font>")
        discountTv.text = Html.fromHtml("折扣：<font color=\"#555555\">${item.discount}</font>")
        // Computes price × discount × count, rounded to two decimals; a product of 24 prints as
        // "24.00".
        allMoneyTv.text = Html.fromHtml("金额：<font color=\"#555555\">${DecimalFormat("0.00").format(item.goodsPrice * item.discount * item.recordNum)}</font>")
        numberTv.text = "商品订单编号：${item.detailsNo}"

    }

}
