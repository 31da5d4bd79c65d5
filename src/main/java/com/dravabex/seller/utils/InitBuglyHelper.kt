/*
 * Sets up Bugly's Beta upgrade module and then initializes Bugly, so update checks start on their
 * own. All Beta fields are assigned before Bugly.init runs.
 */
package com.dravabex.seller.utils

import android.content.Context
import android.os.Environment

import com.dravabex.seller.R
import com.dravabex.seller.activity.MainActivity
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta

/**
 * 初始化Bugly
 */

fun initBugly(context: Context) {
    Beta.autoInit = true
    // 设置是否自动检查更新
    Beta.autoCheckUpgrade = true
    // 设置更新周期
    Beta.upgradeCheckPeriod = (60 * 1000).toLong()
    // 设置初始化延时
    Beta.initDelay = 1000
    // 设置自定义大图标
    Beta.largeIconId = R.drawable.icon_launcher_round
    // 设置自定义小图标
    Beta.smallIconId = R.drawable.icon_launcher

    // Downloaded update packages go to the public Downloads directory.
    Beta.storageDir =
        Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS
        )
//    设置是否显示中断更新弹窗
    Beta.showInterruptedStrategy = true
    // 设置更新通知
    Beta.enableNotification = true
    // 设置需要显示更新弹窗界面Activity
    Beta.canShowUpgradeActs.add(MainActivity::class.java)
    Bugly.init(context, "YOUR_BUGLY_APP_ID", true)
}
