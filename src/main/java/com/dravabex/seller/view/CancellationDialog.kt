/*
 * Shows a centered, untitled dialog on a transparent background whose two buttons both just close
 * it; back presses and outside taps close it too.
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

class CancellationDialog(context: Context) : Dialog(context) {

    init {
        val window = window
        // Features must be requested before setContentView adds content, or the platform throws,
        // so this runs first.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val view = View.inflate(context, R.layout.cancellation_item_view, null)
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.CENTER)
        // The cast throws if the dialog has no window; the fixed dp_275 by dp_164 size overrides
        // the layout's own size.
        val params = window?.attributes as WindowManager.LayoutParams
        params.width = context.resources.getDimensionPixelSize(R.dimen.dp_275)
        params.height = context.resources.getDimensionPixelSize(R.dimen.dp_164)
        window?.attributes = params
        bindEvent()
    }

    private fun bindEvent() {
        findViewById<TextView>(R.id.cancellationOK).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.cancellationCancel).setOnClickListener {
            dismiss()
        }
    }
}
