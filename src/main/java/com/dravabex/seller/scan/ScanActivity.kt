/*
 * Screen that supplies the scan layout to its base activity and is opened through the companion
 * start helper, which passes no extras.
 */
package com.dravabex.seller.scan

import android.content.Context
import android.content.Intent

import com.dravabex.common.base.BaseActivity
import com.dravabex.common.base.annotation.StatusBarColorAnnotation
import com.dravabex.seller.R

@StatusBarColorAnnotation()
class ScanActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ScanActivity::class.java))
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_scan
    }
}
