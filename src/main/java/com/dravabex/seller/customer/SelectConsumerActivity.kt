/*
 * Screen for choosing customers to transfer, which turns on the title bar's select-all control and
 * sets its title.
 */
package com.dravabex.seller.customer

import android.content.Intent
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.view.titlebar.BackTextTitleBar

class SelectConsumerActivity: BaseActivity() {
    companion object {
        fun startResult(context: BaseActivity, requestCode: Int) {
            // The Intent targets ConsumerSelectActivity, and its result returns to the caller's
            // onActivityResult under requestCode.
            context.startActivityForResult(Intent(context, ConsumerSelectActivity::class.java), requestCode)
        }
    }

    override fun initView() {
        super.initView()
        findViewById<BackTextTitleBar>(R.id.selectConsumerBT).setAllSelectVisibility()
        findViewById<BackTextTitleBar>(R.id.selectConsumerBT).setTitle("移交客户")
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_select_consumer
    }


}
