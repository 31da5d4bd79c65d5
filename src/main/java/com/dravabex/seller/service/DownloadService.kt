/*
 * Service that writes a log line when created and when a client binds; onBind returns null, so a
 * bind request receives no binder.
 */
package com.dravabex.seller.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.blankj.utilcode.util.LogUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class DownloadService : Service() {
    var mainScope: CoroutineScope = MainScope()

    override fun onBind(intent: Intent): IBinder? {
        LogUtils.e("下载数据")
        return null
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.e("下载create数据")
    }

}
