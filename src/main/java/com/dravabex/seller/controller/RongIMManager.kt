package com.dravabex.seller.controller

import android.net.Uri
import com.blankj.utilcode.util.LogUtils
import com.dravabex.seller.customer_list.helper.CustomerHelper
import com.dravabex.seller.model.User
import com.dravabex.seller.utils.StringUtils
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.UserInfo

/**
 * Connects the logged-in employee to the IM with the user's rongCloudToken and tells the IM the
 * names and avatars of chat partners.
 */
object RongIMManager {

    fun reConnect(user: User) {
        RongIM.connect(user.rongCloudToken, object : RongIMClient.ConnectCallback() {
            override fun onTokenIncorrect() {
                LogUtils.e("RongIM token incorrect")
            }

            override fun onSuccess(userId: String) {
                RongIM.getInstance().setCurrentUserInfo(UserInfo(userId, user.name, Uri.parse(StringUtils.getNotNullStr(user.avatar))))
                setUserInfoProvider()
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                LogUtils.e("RongIM connect failed: $errorCode")
            }
        })
    }

    /**
     * The IM asks for unknown user ids off the main thread; the customer account is fetched from
     * the backend (blocking), the employee's own id is answered from the stored user.
     */
    fun setUserInfoProvider() {
        RongIM.setUserInfoProvider({ userId ->
            val user = LoginController.getUser()
            if (user != null && userId == user.accountId) {
                UserInfo(userId, user.name, Uri.parse(StringUtils.getNotNullStr(user.avatar)))
            } else {
                CustomerHelper.getBriefCustomerList(userId)?.let {
                    UserInfo(userId, StringUtils.getNotNullStr(it.remark, it.name), Uri.parse(StringUtils.getNotNullStr(it.avatar)))
                }
            }
        }, true)
    }

    fun logout() {
        RongIM.getInstance().logout()
    }
}
