/*
 * Launch screen that requests storage, camera and audio permissions and then sends the user to
 * login or to the main screen, depending on whether a user is stored.
 */
package com.dravabex.seller.activity

import android.Manifest

import com.blankj.utilcode.util.SPUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.common.base.annotation.StatusBarColorAnnotation
import com.dravabex.seller.R
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.controller.RongIMManager
import com.dravabex.seller.login.SLoginActivity
import com.tbruyelle.rxpermissions2.RxPermissions

@StatusBarColorAnnotation
class SplashActivity : BaseActivity() {
    override fun getLayoutRes(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {
        RxPermissions(this)
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)
            .subscribe {
                // This runs whatever the user grants, so the app continues even if permissions are
                // denied.
                toAPP()
            }
        // This runs as soon as the request is issued, before the permission result arrives.
        SPUtils.getInstance().put("is_refresh_grass", false)
    }

    private fun toAPP() {
        // 判断登录
        if (LoginController.getUser() == null) {
            SPUtils.getInstance().put("first_start", true)
            SLoginActivity.start(this)
        } else {
            SPUtils.getInstance().put("first_start", false)
            // Reconnects chat for the stored user before the main screen opens.
            LoginController.getUser()?.let { RongIMManager.reConnect(it) }
            MainActivity.start(this)
        }
        // Closing the splash keeps it out of the back stack.
        finish()
    }
}
