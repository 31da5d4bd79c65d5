/*
 * Shows a bottom-anchored dialog that slides in with the BottomDialogFriend window animation and
 * stretches to the full display width; the cancel text, back presses and outside taps close it.
 */
package com.dravabex.seller.view

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R

class GrassDialog(val activity: BaseActivity) : Dialog(activity) {

    init {
        initDialog()
    }

    private fun initDialog() {
        val window = window
        // Must come before setContentView, since window features cannot be requested once content
        // is added.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val view = View.inflate(context, R.layout.s_grass_dialog, null)
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setWindowAnimations(R.style.BottomDialogFriend)
        window?.setGravity(Gravity.BOTTOM)
        val lp = window?.windowManager?.defaultDisplay
        val params = window?.attributes as WindowManager.LayoutParams
        // The width is taken from the default display, and the !! throws if the window or its
        // display is unavailable; the height stays as the window already had it.
        params.width = lp?.width!!
        window?.attributes = params
        bindEvent()
    }

    private fun bindEvent() {
        findViewById<ConstraintLayout>(R.id.shareFriendCL).setOnClickListener {
        }
        findViewById<ConstraintLayout>(R.id.shareWechatCL).setOnClickListener {
        }
        findViewById<ConstraintLayout>(R.id.shareCustomerCL).setOnClickListener {
        }
        findViewById<TextView>(R.id.shareCancelTv).setOnClickListener {
            // cancel() rather than dismiss() also fires any cancel listener set on the dialog
            // before it closes.
            cancel()
        }
    }


}
