// Stands in for the camera barcode scanner: the code is typed in place of a camera decode.
package com.dravabex.seller.android.result

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.dravabex.common.base.BaseActivity
import com.dravabex.common.base.annotation.StatusBarColorAnnotation
import com.dravabex.seller.R
import com.dravabex.seller.utils.ToastUtils

/**
 * Scan screen. Started for a result, it hands the scanned code back under "code"; started plainly
 * (optionally with a "customerId" extra), it opens order input for the code with that customer.
 */
@StatusBarColorAnnotation()
class CaptureActivity : BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_capture
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_capture_ok).setOnClickListener {
            val code = findViewById<EditText>(R.id.et_capture_code).text.toString().trim()
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast("未获取到条码")
                return@setOnClickListener
            }
            onCodeScanned(code)
        }
    }

    private fun onCodeScanned(code: String) {
        if (callingActivity != null) {
            setResult(Activity.RESULT_OK, Intent().putExtra("code", code))
        } else {
            val intent = Intent().setClassName(this, "com.dravabex.seller.order.SInputOrderActivity")
            intent.putExtra("code", code)
            if (this.intent.hasExtra("customerId")) {
                intent.putExtra("customerId", this.intent.getStringExtra("customerId"))
            }
            startActivity(intent)
        }
        finish()
    }
}
