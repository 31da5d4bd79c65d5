/*
 * Detail screen for one marketing coupon whose int id arrives in the launching intent. initData
 * reads the id, asks MarketingViewModel to fetch the details and observes marketingData. Each
 * non-null value is kept in marketingDetailsData and rendered into counts, amount, images, an
 * issuing description and a validity period. A null value shows the error view instead. The share
 * button passes the stored data and id to ShareDialog, and the save button captures the
 * marketingBitmap view and hands it to ImageLoadUtils.saveBitmaps.
 */
package com.dravabex.seller.marketing

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.marketing.entry.MarketingDetailsData
import com.dravabex.seller.marketing.model.MarketingViewModel
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.view.ShareDialog

import kotlinx.android.synthetic.main.activity_marketing_details.*

class MarketingDetailsActivity : BaseActivity() {

    private lateinit var marketingViewModel: MarketingViewModel
    //优惠券数据
    var marketingDetailsData: MarketingDetailsData? = null
    companion object {
        //券id
        const val MARKETING_COUPONS_ID = "marketing_coupons_id"

        /**
         * The id is stored under MARKETING_COUPONS_ID, which initData reads back.
         */
        fun start(context: Context, couponsId: Int) {
            val intent = Intent(context, MarketingDetailsActivity::class.java)
            intent.putExtra(MARKETING_COUPONS_ID, couponsId)
            context.startActivity(intent)
        }
    }

    //券id
    private var couponsId = -1

    // The empty view is given its failure text and image up front; the observer only toggles its
    // visibility.
    override fun initView() {
        super.initView()
        marketingDetailsEV.setTipContent("获取详情失败")
        marketingDetailsEV.setTipImage(R.drawable.ic_default_empty)
        bindEvent()
    }

    private fun bindEvent() {
        marketingDetailsBack.setOnClickListener {
            onBackPressed()
        }
        marketingDetailsShare.setOnClickListener {
            // Before the first non-null emission, marketingDetailsData is still null and is passed
            // as it is.
            ShareDialog(this, marketingDetailsData, couponsId).show()
        }
        marketingSave.setOnClickListener {
            ImageLoadUtils.saveBitmaps(createBitmap(marketingBitmap), this)
        }
    }

    // Builds the view's drawing cache and returns that bitmap, so the saved image shows what
    // marketingBitmap currently displays.
    private fun createBitmap(ll: View): Bitmap {
        ll.buildDrawingCache()
        return ll.drawingCache
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_marketing_details
    }

    override fun initData() {
        super.initData()
        marketingViewModel = ViewModelProviders.of(this).get(MarketingViewModel::class.java)
        // Without the extra, couponsId stays -1 and the fetch still runs with -1.
        if (intent.hasExtra(MARKETING_COUPONS_ID)){
            couponsId = intent.getIntExtra(MARKETING_COUPONS_ID, -1)
        }
        marketingViewModel.fetchMarketingDetails(couponsId)
        // Observing after the fetch still delivers the result, because LiveData hands its latest
        // value to a newly active observer.
        marketingViewModel.marketingData
            .observe(this, Observer<MarketingDetailsData> { marketingData ->
                if (marketingData != null) {
                    marketingDetailsData = marketingData
                    marketingDetailsEV.visibility = View.GONE
                } else {
                    // The early return leaves any previously rendered fields unchanged.
                    marketingDetailsEV.visibility = View.VISIBLE
                    return@Observer
                }
                marketingRemainingNum.text = "剩余数量" + marketingData.stock + "张"
                marketingNum.text = "你已发放" + marketingData.selfSendNum + "张"
                marketingDetailsName.text = marketingData.couponName
                // Type 1 shows a cash amount in yuan; any other type shows a discount rate, so
                // couponValue 8 becomes "8折".
                if (marketingData.couponType == 1) {
                    marketingDetailsMoney.text = "${marketingData.couponValue}元"
                } else {
                    marketingDetailsMoney.text = "${marketingData.couponValue}折"
                }
                ImageLoadUtils.loadRoundImage(ImageBuilder(this, marketingData.employeeQrcode, marketingCodeIV).setPlaceHolder(R.drawable.icon_default_square_round).setError(R.drawable.icon_default_error_square_round))
                // The background uses the same drawable as both placeholder and error image.
                ImageLoadUtils.loadRoundImage(ImageBuilder(this, marketingData.bgimgUrl, marketingDetailsBg).setPlaceHolder(R.drawable.ic_icon_marketing_bg).setError(R.drawable.ic_icon_marketing_bg))
                //发放说明
                //一、
                var oneStr = ""
                // consumerType 1 limits the coupon to new customers and 2 to returning customers.
                // Other values add no line, and a newline is appended only when a line exists, so
                // skipped sections leave no blank lines.
                if (marketingData.consumerType == 1) {
                    oneStr += "仅限新客户领取"
                } else if (marketingData.consumerType == 2) {
                    oneStr += "仅限老客户领取"
                }
                if (!TextUtils.isEmpty(oneStr)) {
                    oneStr += "\n"
                }
                //二、
                var twoStr = ""
                // Condition 1 means no spending threshold and 2 requires spending conditionValue
                // yuan. For example, type 1 with condition 2, conditionValue 100 and couponValue
                // 10 gives "购物满100元扫码领取优惠券，减免10元". Unknown types or conditions give an empty
                // section.
                if (marketingData.couponType == 1) {
                    twoStr =  when (marketingData.condition) {
                        1 -> {
                            "无门槛减" + marketingData.couponValue + "元"
                        }
                        2 -> {
                            "购物满" + marketingData.conditionValue + "元扫码领取优惠券，减免" + marketingData.couponValue + "元"
                        }
                        else -> ""
                    }
                } else if (marketingData.couponType == 2) {
                    twoStr =  when (marketingData.condition) {
                        1 -> {
                            "无门槛,打" + marketingData.couponValue + "折"
                        }
                        2 -> {
                            "购物满" + marketingData.conditionValue + "元扫码领取优惠券，打" + marketingData.couponValue + "折"
                        }
                        else -> ""
                    }
                }
                if (!TextUtils.isEmpty(twoStr)) {
                    twoStr += "\n"
                }
                //三、
                var threeStr = ""
                // Joins the entries with "、" and then drops the trailing separator, so ["A","B"]
                // gives "A、B". Being last, this section gets no newline.
                if (marketingData.applyList != null && marketingData.applyList.isNotEmpty()) {
                    for (temp in marketingData.applyList) {
                        threeStr += temp + "、"
                    }
                    threeStr = threeStr.substring(0, threeStr.length - 1)
                }
                marketingInfo.text = "发放说明：\n$oneStr$twoStr$threeStr"
                //有效期
                if (marketingData.startTime != 0L && marketingData.endTime != 0L) {
                    // The range is shown only when both timestamps are non-zero. If either is 0,
                    // the text says there is no time limit.
                    marketingTime.text = "有效期：\n" + TimeUtils.getDateStr(
                        marketingData.startTime,
                        "yyyy-MM-dd  HH:mm:ss"
                    ) + "-" + TimeUtils.getDateStr(
                        marketingData.endTime,
                        "yyyy-MM-dd  HH:mm:ss"
                    )
                } else {
                    marketingTime.text = "有效期:\n无时间限制"
                }
            })
    }


}
