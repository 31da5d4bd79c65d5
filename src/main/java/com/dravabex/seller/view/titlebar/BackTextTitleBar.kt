/*
 * Extends BackTitleBar with its own layout, which adds a right-side text action, two alternating
 * save labels and an "all select" label. getLayoutRes supplies that layout, and initView calls the
 * base setup and then binds the extra views. The right-text setters dereference rightTextView with
 * !!, so they throw if initView has not bound it yet. The save setters use safe calls, so they do
 * nothing when those views are absent.
 */
package com.dravabex.seller.view.titlebar

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dravabex.seller.R

/**
 * 带有回退按钮和右侧名称的标题栏
 */
class BackTextTitleBar : BackTitleBar {

    /**
     * The setter is private, so only initView assigns it here.
     */
    var rightTextView: TextView? = null
        private set
    var titleBarAllSave: TextView? = null
    var titleBarSave: TextView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getLayoutRes(): Int {
        return R.layout.title_bar_back_text
    }

    override fun initView() {
        super.initView()
        rightTextView = findViewById(R.id.tv_right)
        titleBarAllSave = findViewById(R.id.titleBarAllSave)
        titleBarSave = findViewById(R.id.titleBarSave)
    }

    /**
     * Like the other right-text setters, this throws a NullPointerException if the view was not
     * found.
     */
    fun setRightText(content: String) {
        rightTextView!!.text = content
    }

    /**
     * true shows titleBarSave and hides titleBarAllSave, and false does the reverse, so the two
     * never show together after a call.
     */
    fun setSaveState(state: Boolean) {
        if (state) {
            titleBarSave?.visibility = View.VISIBLE
            titleBarAllSave?.visibility = View.GONE
        } else {
            titleBarAllSave?.visibility = View.VISIBLE
            titleBarSave?.visibility = View.GONE
        }
    }

    fun setRightSave(listener: OnClickListener){
        // Only titleBarSave gets the listener; titleBarAllSave is not wired here.
        titleBarSave?.setOnClickListener(listener)
    }

    fun setRightEnable(enabled: Boolean) {
        rightTextView!!.isEnabled = enabled
    }

    fun setRightBgResId(resId: Int) {
        rightTextView!!.setBackgroundResource(resId)
    }

    /**全选文字可见*/
    fun setAllSelectVisibility() {
        // The label is looked up on each call instead of being cached in initView.
        findViewById<TextView>(R.id.titleBarAllSelect).visibility = View.VISIBLE
    }

    fun setRightStyle(textSize: Int, textColor: Int) {
        rightTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        rightTextView!!.setTextColor(textColor)
    }

    fun setRightStyle(textSize: Int, textColor: Int, bgResId: Int) {
        setRightStyle(textSize, textColor)
        rightTextView!!.setBackgroundResource(bgResId)
        // The cast assumes the parent is a RelativeLayout and throws ClassCastException otherwise.
        var layoutParams = rightTextView!!.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        // Setting the params again makes the new wrap-content size take effect.
        rightTextView!!.layoutParams = layoutParams
        // Horizontal padding is three times the vertical one; if dp_5 resolves to 10 px, the
        // padding is 30 px left and right and 10 px top and bottom.
        val padding = context.resources.getDimensionPixelOffset(R.dimen.dp_5)
        val padding3 = 3 * padding
        rightTextView!!.setPadding(padding3, padding, padding3, padding)
    }

    fun setRightListener(listener: OnClickListener) {
        rightTextView!!.setOnClickListener(listener)
    }

    fun setAllSelectListener(listener: OnClickListener) {
        findViewById<TextView>(R.id.titleBarAllSelect).setOnClickListener(listener)
    }
}
