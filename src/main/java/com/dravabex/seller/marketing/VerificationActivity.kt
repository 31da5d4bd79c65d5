/*
 * Shows one coupon, looked up by an id carried in the launching intent, and lets the user confirm
 * redeeming it. initData asks MarketingViewModel for the coupon and observes marketingData,
 * filling the status, discount, validity, code and applicability views on each value it emits. The
 * button handler in bindEvent either closes the screen or, after the dialog's ok, calls
 * checkCoupons and on success fetches the same id again, so the observer redraws with the new
 * status. The button label is also read back as state: the observer sets it for used coupons and
 * the click handler compares against that text.
 */
package com.dravabex.seller.marketing

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.marketing.dialog.MarketOkCancelDialog
import com.dravabex.seller.marketing.entry.MarketingDetailsData
import com.dravabex.seller.marketing.model.MarketingViewModel
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.view.titlebar.BackTextTitleBar

class VerificationActivity : BaseActivity() {
    /**
     * Assigned in initData before bindEvent registers the click handler that uses it.
     */
    private lateinit var marketingViewModel: MarketingViewModel

    override fun getLayoutRes(): Int = R.layout.activity_verification

    override fun initData() {
        super.initData()
        findViewById<BackTextTitleBar>(R.id.verificationTitleBar).setTitle("核销优惠券")
        marketingViewModel = ViewModelProviders.of(this).get(MarketingViewModel::class.java)
        val checkId = intent.getStringExtra(VERIFICATION_ID)
        // The !! throws if the activity was launched without the extra; start always puts it.
        marketingViewModel.checkCoupon(checkId!!)
        // The observer is bound to this activity's lifecycle, and views are only ever set here,
        // never reset, so text written by an earlier value stays if a later one skips that branch.
        marketingViewModel.marketingData.observe(this, object : Observer<MarketingDetailsData> {
            override fun onChanged(data: MarketingDetailsData?) {
                data?.let {
                    // Status 0 means unused, 1 used and -1 expired; any other value leaves the
                    // status texts as they were.
                    if(data.status == 0) {
                        findViewById<TextView>(R.id.verificationInfo).text = "此券尚未使用"
                        findViewById<TextView>(R.id.verificationInfoTwo).text = "可以核销"
                    } else if(data.status == 1) {
                        // This label is what the click handler checks to decide between closing
                        // and redeeming.
                        findViewById<TextView>(R.id.verificationOK).text = "返回首页"
                        findViewById<TextView>(R.id.verificationInfo).text = "此优惠券已经被使用过了"
                        findViewById<TextView>(R.id.verificationInfoTwo).text = "核销时间：" + TimeUtils.getDateStr(data.checkTime, "yyyy.MM.dd  HH:mm")
                    } else if(data.status == -1) {
                        findViewById<TextView>(R.id.verificationInfo).text = "此优惠券已过期"
                        findViewById<TextView>(R.id.verificationInfoTwo).text = "不能使用"
                    }

                    findViewById<TextView>(R.id.verificationName).text = data.couponName

                    // Type 1 is an amount off in yuan and type 2 a discount rate, each with a
                    // threshold when condition is 2. For example, type 1, condition 2,
                    // conditionValue 100 and couponValue 20 gives "满100减20元".
                    if(data.couponType == 1) {
                        if (data.condition == 2) {
                            findViewById<TextView>(R.id.verificationDetails).text = "满" + data.conditionValue + "减" + data.couponValue + "元"
                        } else if (data.condition == 1) {
                            findViewById<TextView>(R.id.verificationDetails).text = "无门槛减" + data.couponValue + "元"
                        }
                    } else if(data.couponType == 2) {
                        if (data.condition == 2) {
                            findViewById<TextView>(R.id.verificationDetails).text = "满" + data.conditionValue + "打" + data.couponValue + "折"
                        } else if (data.condition == 1) {
                            findViewById<TextView>(R.id.verificationDetails).text = "无门槛打" + data.couponValue + "折"
                        }
                    }


                    // Expiry type 2 shows a start-end date range; type 1 shows no limit.
                    if(data.expiryType == 2) {
                        findViewById<TextView>(R.id.verificationTime).text = "有效期：" + TimeUtils.getDateStr(data.startTime,"yyyy.MM.dd") + "-" + TimeUtils.getDateStr(data.endTime, "yyyy.MM.dd")
                    } else if(data.expiryType == 1) {
                        findViewById<TextView>(R.id.verificationTime).text = "有效期：无限制"
                    }

                    findViewById<TextView>(R.id.verificationMarketingCode).text = "核销码：" + data.couponCode

                    // Collects applyList entries, each followed by a newline, so ["A","B"] becomes
                    // "A\nB\n".
                    var  str = ""
                    if(data.applyList!= null) {
                        if(!data.applyList!!.isEmpty()) {
                            for (item in data.applyList!!) {
                                str += item + "\n"
                            }
                        } else if(data.applyType!=0 ){
                            findViewById<TextView>(R.id.verificationInfoTag).visibility = View.GONE
                        }
                    }

                    if(data.applyType == 0) {
                        findViewById<TextView>(R.id.verificationInfoOther).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.verificationInfoOther).text = "全部商品可用"
                    } else if(data.applyType == 1) {
                        findViewById<TextView>(R.id.verificationInfoCatery).visibility = View.VISIBLE
                        // "A\nB\n" becomes "A、B、", and the next line trims it to "A、B". An empty
                        // list stays "".
                        str = str.replace("\n", "、")
                        // drop the trailing separator
                        findViewById<TextView>(R.id.verificationInfoCatery).text = "仅限购买品类\n" + str.dropLast(1)
                    } else if(data.applyType == 2) {
                        findViewById<TextView>(R.id.verificationInfoShopping).visibility = View.VISIBLE
                        // Products keep one entry per line, including the final newline.
                        findViewById<TextView>(R.id.verificationInfoShopping).text = "仅限购买商品\n" + str
                    }
                }
            }
        })
        bindEvent(checkId)
    }

    /**
     * 绑定事件
     */
    private fun bindEvent(checkId: String) {
        findViewById<TextView>(R.id.verificationOK).setOnClickListener {
            // Only a coupon already seen as used carries this label, so the click just closes the
            // screen.
            if(findViewById<TextView>(R.id.verificationOK).text.toString() == "返回首页") {
                finish()
            } else {
                MarketOkCancelDialog(this@VerificationActivity, object : MarketOkCancelDialog.ClickListener {
                    override fun ok() {
                        marketingViewModel.checkCoupons(checkId, object : MarketingViewModel.CheckInterface {
                            override fun success() {
                                // Fetching again after a successful redeem makes the observer
                                // redraw with the updated status.
                                marketingViewModel.checkCoupon(checkId)
                            }
                        })
                    }

                    override fun cancel() {

                    }
                }).show()
            }
        }
    }

    companion object {
        const val VERIFICATION_ID = "verification_id"

        /**
         * Puts couponId under VERIFICATION_ID, the key initData reads.
         */
        fun start(context: Context, couponId: String) {
            val intent = Intent(context, VerificationActivity::class.java)
            intent.putExtra(VERIFICATION_ID, couponId)
            context.startActivity(intent)
        }
    }
}
