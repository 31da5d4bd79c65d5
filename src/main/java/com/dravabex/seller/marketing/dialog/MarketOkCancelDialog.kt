/*
 * Shows a centered confirmation dialog with no title and a transparent background, at a fixed
 * width from a dimension resource. Each of its two buttons dismisses the dialog first and then
 * passes the choice to the supplied listener.
 */
package com.dravabex.seller.marketing.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.dravabex.seller.R

import kotlin.TypeCastException

class MarketOkCancelDialog (context: Context,val listener: ClickListener) : Dialog(context) {
    init {
        window?.apply {
            // requestFeature must run before setContentView, because Android throws once content
            // has been added.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        val contentView = View.inflate(context, R.layout.marketing_dialog_ok_cancel, null)
        setContentView(contentView)
        // Closing by back press or an outside touch only dismisses the dialog and calls neither
        // listener method.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.CENTER)
        val wm = window?.windowManager
        wm?.defaultDisplay

        val lp:WindowManager.LayoutParams? = window?.attributes
            ?: throw TypeCastException("null cannot be cast to non-null type android.view.WindowManager.LayoutParams")
        // Only the width is set, so the window keeps its existing height setting.
        lp?.width = context.resources.getDimensionPixelSize(R.dimen.dp_275)
        window?.attributes = lp!!
        bindEvent()
    }

    //绑定事件
    private fun bindEvent() {
        findViewById<TextView>(R.id.marketingOk).setOnClickListener {
            dismiss()
            listener.ok()
        }

        findViewById<TextView>(R.id.marketingCancel).setOnClickListener {
            dismiss()
            listener.cancel()
        }

    }

    interface ClickListener{
        fun ok()
        fun cancel()
    }
}
