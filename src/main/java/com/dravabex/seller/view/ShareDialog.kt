/*
 * Shows a full-width bottom dialog offering three ways to share a marketing coupon: to WeChat
 * Moments, to a WeChat chat, or to a chosen customer. The first two pass the platform name, the
 * marketing data and the coupon id to ShareUtils.showShare1, and the third opens the customer
 * picker with the coupon's icon, name and a link. Each choice closes the dialog after starting its
 * action.
 */
package com.dravabex.seller.view

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.dravabex.common.base.BaseActivity
import com.dravabex.common.base.SConstants
import com.dravabex.seller.R
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.customer.ConsumerSelectActivity
import com.dravabex.seller.marketing.entry.MarketingDetailsData
import com.dravabex.seller.utils.ShareUtils

/**
 * marketingDetailsData may be null; it is passed on as is, and the customer option then sends a
 * null icon and name.
 */
class ShareDialog(val activity: BaseActivity, val marketingDetailsData: MarketingDetailsData?, val couponsId: Int) : Dialog(activity) {

    init {
        initDialog()
    }

    private fun initDialog() {
        val window = window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val view = View.inflate(context, R.layout.share_dialog, null)
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setWindowAnimations(R.style.BottomDialogFriend)
        window?.setGravity(Gravity.BOTTOM)
        val lp = window?.windowManager?.defaultDisplay
        val params = window?.attributes as WindowManager.LayoutParams
        params.width = lp?.width!!
        window?.attributes = params
        bindEvent()
    }

    private fun bindEvent() {
        findViewById<ConstraintLayout>(R.id.shareFriendCL).setOnClickListener {
            ShareUtils.showShare1(context, WechatMoments.NAME, marketingDetailsData, couponsId)
            dismiss()
        }
        findViewById<ConstraintLayout>(R.id.shareWechatCL).setOnClickListener {
            ShareUtils.showShare1(context, Wechat.NAME, marketingDetailsData, couponsId)
            dismiss()
        }
        findViewById<ConstraintLayout>(R.id.shareCustomerCL).setOnClickListener {
            // The link joins couponsUrl with the coupon id and the current user's id; with no
            // stored user, the string template writes the text null in that place.
            ConsumerSelectActivity.start(context, marketingDetailsData?.icon, marketingDetailsData?.couponName, "${SConstants.couponsUrl}?t=200&id=$couponsId&e=${LoginController.getUser()?.id}")
            dismiss()
        }
        findViewById<TextView>(R.id.shareCancelTv).setOnClickListener {
            cancel()
        }
    }


}
