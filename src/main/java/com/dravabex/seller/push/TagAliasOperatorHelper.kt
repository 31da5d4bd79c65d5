/*
 * Receives JPush tag, alias and mobile-number results through one shared instance and only logs
 * them. Every entry point goes through log, which picks the info or the error level from the error
 * code.
 */
package com.dravabex.seller.push

import android.content.Context
import cn.jpush.android.api.JPushMessage
import com.blankj.utilcode.util.LogUtils

/**
 * Receives the results of JPush tag, alias and mobile-number operations that JPushReceiver hands
 * on, and logs each outcome (error code 0 is success).
 */
class TagAliasOperatorHelper private constructor() {

    companion object {
        /**
         * Built on first use by lazy, which is synchronized by default, so all callers share one
         * instance.
         */
        val instance: TagAliasOperatorHelper? by lazy { TagAliasOperatorHelper() }
    }

    fun onTagOperatorResult(context: Context, jPushMessage: JPushMessage) {
        log("tag", jPushMessage)
    }

    fun onCheckTagOperatorResult(context: Context, jPushMessage: JPushMessage) {
        log("check tag", jPushMessage)
    }

    fun onAliasOperatorResult(context: Context, jPushMessage: JPushMessage) {
        log("alias", jPushMessage)
    }

    fun onMobileNumberOperatorResult(context: Context, jPushMessage: JPushMessage) {
        log("mobile number", jPushMessage)
    }

    private fun log(operation: String, jPushMessage: JPushMessage) {
        if (jPushMessage.errorCode == 0) {
            // Logs the alias and tags of the result; either may be null, which the string template
            // prints as null.
            LogUtils.i("$operation operation succeeded: alias = ${jPushMessage.alias}, tags = ${jPushMessage.tags}")
        } else {
            LogUtils.e("$operation operation failed, errorCode = ${jPushMessage.errorCode}")
        }
    }
}
