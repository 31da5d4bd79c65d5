/*
 * Shares a coupon through ShareSDK in two ways. showShare opens the OnekeyShare panel for a
 * platform. showShare1 builds web-page share params, shares directly and shows a toast for the
 * outcome. Both build the link from the coupon URL, t=200, a coupon id and the logged-in user's
 * id.
 */
package com.dravabex.seller.utils

import android.content.Context

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.onekeyshare.OnekeyShare

import com.dravabex.common.base.SConstants
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.marketing.entry.MarketingDetailsData

object ShareUtils {
    fun showShare(context: Context, platform: String, marketingDetailsData: MarketingDetailsData?) {
        val oks = OnekeyShare()
        oks.setPlatform(platform)
        oks.setTitle(marketingDetailsData?.couponName)
        oks.setText(marketingDetailsData?.couponDesc)
        // A null data object or user is concatenated as text, giving a link such as
        // "...&id=null&e=null".
        oks.setUrl(SConstants.couponsUrl + "?t=200&id=" + marketingDetailsData?.checkId + "&e=" + LoginController.getUser()?.id)
        oks.show(context)
    }

    fun showShare1(
        context: Context,
        platform: String,
        marketingDetailsData: MarketingDetailsData?,
        couponsId: Int
    ) {
        val sp = Platform.ShareParams()
        //分享类型：网页
        sp.setShareType(4)
        //分享的封面地址
        sp.setImageUrl(marketingDetailsData?.icon)
        //分享的附带信息
        sp.setText(marketingDetailsData?.couponDesc)
        //标题
        sp.setTitle(marketingDetailsData?.couponName)
        // The id here comes from the couponsId argument, not from the data object's checkId.
        sp.setUrl(SConstants.couponsUrl + "?t=200&id=" + couponsId + "&e=" + LoginController.getUser()?.id)
        val pf = ShareSDK.getPlatform(platform)
        // The listener is attached before share() so that it receives the result callbacks.
        pf.setPlatformActionListener(object : PlatformActionListener {
            override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                ToastUtils.showToast("分享成功")
            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                ToastUtils.showToast("分享失败")
            }

            override fun onCancel(platform: Platform?, i: Int) {
                ToastUtils.showToast("分享取消")
            }
        })
        pf.share(sp)
    }
}
