/*
 * Shows the receipt record for one red packet. `start` passes a money key and a consumer id as
 * extras. `initData` asks `MoneyViewModel` to fetch the record and then observes `moneyRedList`.
 * Each posted `MoneyInfo` fills the avatar, the sender name, the title and the amount. Two click
 * handlers either close the screen or open `PaymentDetailsActivity`.
 */
package com.dravabex.seller.wallet

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.BarUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.utils.CalculateUtil
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.wallet.entry.MoneyInfo

//红包领取记录
class MoneyRecordActivity : BaseActivity() {
    companion object {
        const val MONEY_KEY = "money_key"
        const val WECHAT_ID = "wechat_id"
        /**
         * Both extras matter: `initData` fetches only when `MONEY_KEY` is present, and it reads
         * `WECHAT_ID` with a default of -1.
         */
        fun start(context: Context, consumerId: Int, moneyKey: String) {
            val intent = Intent(context, MoneyRecordActivity::class.java)
            intent.putExtra(MONEY_KEY, moneyKey)
            intent.putExtra(WECHAT_ID, consumerId)
            context.startActivity(intent)
        }
    }

    private lateinit var viewModel: MoneyViewModel
    override fun initStatus() {
        super.initStatus()
        // The status bar gets the red colour, and light mode is turned off so its icons stay light
        // on the dark background.
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.cF15745), false)
        BarUtils.setStatusBarLightMode(this, false)
    }

    override fun initData() {
        super.initData()
        viewModel = ViewModelProviders.of(this).get(MoneyViewModel::class.java)
        // Without `MONEY_KEY` no request is made, so the observer never fires and the views keep
        // their layout defaults.
        if (intent.hasExtra(MONEY_KEY)) {
            val moneyKey = intent.getStringExtra(MONEY_KEY)
            val wechatId = intent.getIntExtra(WECHAT_ID, -1)
            // `moneyKey!!` throws if the extra was put as a null string.
            viewModel.fetchTakeMoney(wechatId, moneyKey!!)
        }
        // The observer is bound to this activity's lifecycle and re-runs for every `MoneyInfo` the
        // ViewModel posts, looking the views up again each time.
        viewModel.moneyRedList.observe(this, Observer<MoneyInfo> { money ->
            //加载头像
            ImageLoadUtils.loadRoundImage(
                ImageBuilder(
                    this,
                    money.consumerAvatar,
                    findViewById(R.id.dialogMoneyIv)
                )
                    .setPlaceHolder(R.drawable.icon_default_square_round)
                    .setError(R.drawable.icon_default_error_square_round)
            )
            val name = findViewById<TextView>(R.id.dialogMoneyName)
            // A null `consumerName` is concatenated as the text "null".
            name.text = money.consumerName + "的红包"
            val tvName = findViewById<TextView>(R.id.moneyRecordName)
            // A null title falls back to the fixed greeting text.
            tvName.text = money.title ?: "恭喜发财,大吉大利"
            //金额
            val tvMoney = findViewById<TextView>(R.id.dialogMoneyTv)
            // The stored amount is divided by 100 before display, so a stored 1250 is shown as
            // 1250 / 100.
            tvMoney.text = CalculateUtil.div(money.money, 100).toString()
        })

    }

    override fun initView() {
        super.initView()
        bindEvent()
    }

    private fun bindEvent() {
        //返回事件
        findViewById<RelativeLayout>(R.id.moneyRecordBack).setOnClickListener(View.OnClickListener {
            // The back button only closes this screen.
            finish()
        })
        //红包记录
        findViewById<TextView>(R.id.moneyRecordDetails).setOnClickListener {
            // The details link opens the payment details list.
            PaymentDetailsActivity.start(this)
        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.activity_money_record
    }
}
