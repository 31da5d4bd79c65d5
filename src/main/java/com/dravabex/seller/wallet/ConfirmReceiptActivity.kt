package com.dravabex.seller.wallet

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.customer_list.helper.CustomerHelper
import com.dravabex.seller.im.money_related.MoneyHashMap
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.utils.CalculateUtil
import com.dravabex.seller.utils.MessageUtils
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.view.titlebar.BackTextTitleBar
import com.dravabex.seller.wallet.entry.MoneyInfo
import io.rong.imlib.model.Conversation

class ConfirmReceiptActivity : BaseActivity() {

    private lateinit var viewModel: MoneyViewModel
    private var listener: ((Boolean) -> Unit)? = null
    private var consumerId = 0
    private var moneyKey = ""

    override fun getLayoutRes(): Int = R.layout.activity_confirm_receipt

    override fun initView() {
        super.initView()
        findViewById<BackTextTitleBar>(R.id.confirmReceiptBar).setTitle("确认收款")
        bindEvent()
    }

    private fun bindEvent() {
        findViewById<Button>(R.id.confirmReceiptOk).setOnClickListener {
            showLoadingDialog(true)
            viewModel.fetchisConfirm(consumerId, moneyKey)
        }
        findViewById<TextView>(R.id.showNowExit).setOnClickListener {
            PaymentDetailsActivity.start(this)
        }
    }

    fun setListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    override fun initData() {
        super.initData()
        showLoadingDialog(true)
        // 转账消息
        var map = HashMap<String, String>()
        var customerInfo = CustomerInfo()
        viewModel = ViewModelProviders.of(this).get(MoneyViewModel::class.java)
        if (intent.hasExtra(WECHAT_BUNDLE)) {
            val bundle = intent.getBundleExtra(WECHAT_BUNDLE)!!
            val moneyHashMap = bundle.getSerializable(MONEY_HASH_MAP) as MoneyHashMap
            map = moneyHashMap.map
            if (!map.isEmpty()) {
                // Missing keys fall back to 0 and an empty key, but a non-numeric consumerId
                // throws NumberFormatException.
                consumerId = map["consumerId"]?.toInt() ?: 0
                moneyKey = map["moneyKey"] ?: ""
            }
        }
        // Money details are fetched only after the customer callback fires, so customerInfo is
        // filled before the first render.
        CustomerHelper.getCustomer(consumerId).setCustomerListener {
            customerInfo = it
            viewModel.fetchTakeMoney(consumerId, moneyKey)
        }
        viewModel.isConfirm.observe(this, Observer {
            if (it) {
                // Both branches close the dialog opened by the confirm click.
                dismissLoadingDialog()
                MessageUtils.sendMoneyMessage(
                    Conversation.ConversationType.PRIVATE,
                    map["targetId"] ?: "",
                    "已被领取",
                    map["moneyType"]?.toInt() ?: 0,
                    map["invalidTime"]?.toLong() ?: 0,
                    map["moneyKey"] ?: "",
                    map["transMoney"]?.toDouble() ?: 0.0,
                    1, customerInfo
                )
                // After a confirmed receipt the details are fetched again, so the observer below
                // redraws the page as received.
                viewModel.fetchTakeMoney(consumerId, moneyKey)
            } else {
                dismissLoadingDialog()
            }
        })
        viewModel.moneyRedList.observe(this, Observer<MoneyInfo> {
            // This also closes the dialog opened at the start of initData.
            dismissLoadingDialog()
            findViewById<TextView>(R.id.confirmReceiptMoney).text =
                "¥ ${CalculateUtil.div(it.money, 100)}"
            findViewById<TextView>(R.id.transferTime).text =
                "转账时间：${TimeUtils.getDateStr(
                    it.createTime,
                    "yyyy-MM-dd  HH:mm:ss"
                )}"
            // Only status 0 counts as pending; any other value is shown as already received.
            if (it.status == 0) {
                findViewById<ImageView>(R.id.confirmReceiptIV).setImageDrawable(
                    resources.getDrawable(R.drawable.ic_confirm_un)
                )
                findViewById<TextView>(R.id.confirmReceiptName).text = "待确认收款"
                findViewById<Button>(R.id.confirmReceiptOk).visibility = View.VISIBLE
                findViewById<TextView>(R.id.confirmReceiptInfo).visibility = View.VISIBLE
                findViewById<TextView>(R.id.showNowExit).visibility = View.GONE
                findViewById<TextView>(R.id.transferTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.collectionTime).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.confirmReceiptInfo).visibility = View.GONE
                findViewById<TextView>(R.id.confirmReceiptName).text = "已收款"
                findViewById<TextView>(R.id.transferTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.collectionTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.showNowExit).visibility = View.VISIBLE
                findViewById<TextView>(R.id.transferTime).text =
                    "收款时间：${TimeUtils.getDateStr(
                        it.receiveTime,
                        "yyyy-MM-dd  HH:mm:ss"
                    )}"
                findViewById<ImageView>(R.id.confirmReceiptIV).setImageDrawable(
                    resources.getDrawable(R.drawable.ic_confirm)
                )
                findViewById<Button>(R.id.confirmReceiptOk).visibility = View.GONE
            }
        })
    }

    companion object {
        const val WECHAT_BUNDLE = "wechat_bundle"
        const val MONEY_HASH_MAP = "money_hash_map"
    }
}
