/*
 * A cancelable dialog with no title and a transparent background that shows the s_grass_choose
 * layout. It is centered and stretched to the display width.
 */
package com.dravabex.seller.grass.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window

import com.dravabex.seller.R

import kotlin.TypeCastException

class ChooseGrassDialog(context: Context) : Dialog(context) {

    init {
        val window = this.window
        // Window features must be requested before setContentView below, because Android rejects
        // requestFeature once content has been added.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(View.inflate(context, R.layout.s_grass_choose, null))
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.CENTER)
        val display = window?.windowManager?.defaultDisplay
        // With no window the constructor throws, so the dialog can't be created.
        val layoutParams = window?.attributes ?: throw TypeCastException("null cannot be cast to non-null type android.view.WindowManager.LayoutParams")
        // Stretch the dialog to the full display width
        layoutParams.width = display?.width ?: 0
        window.attributes = layoutParams
        bindEvent()
    }

    private fun bindEvent() {

    }

}
