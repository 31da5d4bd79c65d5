/*
 * Starts alias registration and handles its result. setAliasAndTag posts the current accountId to
 * a new TagAliasHandler, and mAliasCallback either records success or schedules a retry on that
 * same handler.
 */
package com.dravabex.seller.push

import cn.jpush.android.api.TagAliasCallback
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.controller.LoginController

const val MSG_IS_SETTING = "msg_is_setting"
private var mTagAliasHandler: TagAliasHandler? = null
const val MSG_SET_ALIAS = 1001

fun setAliasAndTag(mActivity: BaseActivity) {
    // The handler is replaced on every call, even when there is no user, so a later retry goes to
    // the latest activity's handler.
    mTagAliasHandler = TagAliasHandler(mActivity)
    if (LoginController.getUser() == null) return
    mTagAliasHandler?.run {
        val msg = obtainMessage(MSG_SET_ALIAS, LoginController.getUser()?.accountId)
        sendMessage(msg)
    }
}

val mAliasCallback =
    TagAliasCallback { code, alias, tags ->
        when (code) {

            0 -> {
                LogUtils.i("alias = $alias , tags: ${tags.joinToString("") { "$it /" }}")
                SPUtils.getInstance().put(MSG_IS_SETTING, true)
            }

            // Code 6002 resends after 60 * 1000 = 60000 ms, and any other non-zero code is
            // ignored.
            6002 -> {
                // retry setting the alias after a minute
                mTagAliasHandler?.run {
                    sendMessageDelayed(
                        obtainMessage(
                            MSG_SET_ALIAS,
                            LoginController.getUser()?.accountId
                        ), (60 * 1000).toLong()
                    )
                }
            }
        }
    }
