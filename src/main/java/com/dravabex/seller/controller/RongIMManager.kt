package com.dravabex.seller.controller

import android.net.Uri
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.dravabex.seller.customer_list.entry.CustomerDetailsInfo
import com.dravabex.seller.customer_list.helper.CustomerHelper
import com.dravabex.seller.model.User
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.UserInfo

/**
 * The signed-in employee's IM session: connects with the login's rongCloudToken, names the chat's
 * users from the customer data, and logs out.
 */
object RongIMManager {

    /**
     * Connects with user.rongCloudToken. The employee's own name and avatar are cached under the
     * accountId, the id the sent messages carry.
     */
    fun reConnect(user: User) {
        RongIM.connect(user.rongCloudToken, object : RongIMClient.ConnectCallback() {
            override fun onTokenIncorrect() {
                LogUtils.e("IM token incorrect")
            }

            override fun onSuccess(userId: String?) {
                LogUtils.d("IM connected: $userId")
                RongIM.getInstance().refreshUserInfoCache(UserInfo(user.accountId, user.name, Uri.parse(user.avatar ?: "")))
                setUserInfoProvider()
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                LogUtils.e("IM connect failed: ${errorCode?.message}")
            }
        })
    }

    /**
     * A chat user is a customer account: named from the cached chat info, else looked up by
     * accountId and put in the cache when the answer comes.
     */
    fun setUserInfoProvider() {
        RongIM.setUserInfoProvider({ userId ->
            val info = CustomerHelper.getCustomerChatInfo(userId)
            if (info != null) {
                userInfo(userId, info)
            } else {
                CustomerHelper.getAccount(userId).setListener {
                    if (it is CustomerDetailsInfo && it.accountId == userId) {
                        RongIM.getInstance().refreshUserInfoCache(userInfo(userId, it))
                    }
                }
                null
            }
        }, true)
    }

    private fun userInfo(userId: String, info: CustomerDetailsInfo): UserInfo {
        val name = if (TextUtils.isEmpty(info.remark)) info.name else info.remark
        return UserInfo(userId, name, Uri.parse(info.avatar ?: ""))
    }

    fun logout() {
        RongIM.getInstance().logout()
    }
}
