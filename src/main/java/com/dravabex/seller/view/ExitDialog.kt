/*
 * Shows a centered confirmation dialog for logging out: confirming clears the stored user, opens
 * the login screen and closes the dialog, while cancelling, back presses or outside taps only
 * close it.
 */
package com.dravabex.seller.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.dravabex.seller.R
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.login.SLoginActivity

class ExitDialog(context: Context) : Dialog(context) {

    init {
        val window = window
        // Requested before setContentView, as the platform requires window features to be set
        // before any content is added.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val view = View.inflate(context, R.layout.ok_cancel_item_view, null)
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.CENTER)
        val params = window?.attributes as WindowManager.LayoutParams
        params.width = context.resources.getDimensionPixelSize(R.dimen.dp_275)
        params.height = context.resources.getDimensionPixelSize(R.dimen.dp_143)
        window?.attributes = params
        bindEvent()
    }

    private fun bindEvent() {
        findViewById<TextView>(R.id.exitOK).setOnClickListener {
            // The user is cleared before the login screen starts, and the dialog is dismissed
            // last.
            LoginController.clearUser()
            SLoginActivity.start()
            dismiss()
        }
        findViewById<TextView>(R.id.exitCancel).setOnClickListener {
            dismiss()
        }
    }
}
