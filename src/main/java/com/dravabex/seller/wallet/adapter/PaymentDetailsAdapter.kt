package com.dravabex.seller.wallet.adapter

import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.wallet.entry.details.PaymentDetail

class PaymentDetailsAdapter(data: MutableList<PaymentDetail>) :
    BaseQuickAdapter<PaymentDetail, BaseViewHolder>(R.layout.payment_item, data) {


    override fun convert(helper: BaseViewHolder, item: PaymentDetail) {

        val paymentName = helper.getView<TextView>(R.id.paymentName)
        val paymentMoney = helper.getView<TextView>(R.id.paymentMoney)
        val paymentDate = helper.getView<TextView>(R.id.paymentDate)
        val paymentType = helper.getView<TextView>(R.id.paymentType)
        val paymentLine = helper.getView<View>(R.id.paymentLine)

        LogUtils.e(data.size,helper.adapterPosition)

        // The divider is hidden only on the last data row, after skipping any header views. The else branch
        // must reset it because recycled holders keep the last visibility.
        if (helper.adapterPosition - headerLayoutCount == data.size - 1) {
            paymentLine.visibility = View.INVISIBLE
        } else {
            paymentLine.visibility = View.VISIBLE
        }

        paymentName.text = item.name
        // The amount comes in yuan (8.88) and is shown as it came, followed by the yuan label.
        paymentMoney.text = item.money.toString() + " 元"
        // Only month and day are shown, so entries from different years look the same.
        paymentDate.text = "${TimeUtils.getDateStr(item.receiveTime, "MM-dd")}"
        // Only type 1 is labelled as a red packet. Any other value, including unknown ones, is
        // labelled as a transfer.
        if (item.type == 1) {
            paymentType.text = "微信红包"
        } else {
            paymentType.text = "微信转账"
        }

    }
}
