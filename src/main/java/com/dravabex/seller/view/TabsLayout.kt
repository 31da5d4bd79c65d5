/*
 * Lays out a list of strings as coloured tag chips that flow left to right and wrap onto new rows.
 * setTabs replaces every child with a new TextView, styled by its position through three parallel
 * colour arrays. onMeasure and onLayout walk the children with the same wrap rule, so the measured
 * height matches the rows actually placed. Rows beyond MAX_LINE are hidden during layout.
 */
package com.dravabex.seller.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dravabex.seller.R

class TabsLayout : ViewGroup {

    companion object {
        /**
         * With Integer.MAX_VALUE as the row limit, no row is ever cut off; the checks against it
         * only act if it is lowered.
         */
        private val MAX_LINE = Integer.MAX_VALUE
    }

    /**
     * Gaps between tags on a row and between rows, in pixels; both stay 0 unless given as XML
     * attributes.
     */
    private var mHorizontalSpacing = 0
    private var mVerticalSpacing = 0
    private var mTabInfoList: MutableList<String> = mutableListOf()

    /**
     * onLayout returns early while this is false; setTabs clears it only while it adds children.
     */
    private var mCanLayout = true

    private val colors = arrayOf(R.color.label_blue_text, R.color.label_red_text, R.color.label_yellow_text, R.color.label_green_text)
    private val colorsBg = arrayOf(R.color.label_blue_bg, R.color.label_red_bg, R.color.label_yellow_bg, R.color.label_green_bg)
    private val colorsSolid = arrayOf(R.color.label_blue_solid, R.color.label_red_solid, R.color.label_yellow_solid, R.color.label_green_solid)

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    /**
     * 初始化
     * @param context
     * @param attr
     */
    private fun initView(context: Context, attr: AttributeSet?) {
        attr?.let {
            // Reads the first two attributes of the TabsLayout styleable by index, horizontal
            // spacing then vertical; recycle returns the TypedArray and must follow the reads.
            val a = context.obtainStyledAttributes(attr, R.styleable.TabsLayout)
            mHorizontalSpacing = a.getDimension(0, 0f).toInt()
            mVerticalSpacing = a.getDimension(1, 0f).toInt()
            a.recycle()
        }
    }

    /**
     * 设置显示的tab集合
     * @param tabList
     */
    fun setTabs(tabList: List<String>) {
        // Old state is cleared before the empty check, so an empty list leaves the layout with no
        // tags.
        mTabInfoList.clear()
        this.removeAllViews()
        if (tabList.isEmpty()) {
            return
        }
        // 保存副本，避免下次clear()清空调用方的列表
        mTabInfoList = ArrayList(tabList)
        mCanLayout = false
        // 为每一个标签创建一个TextView实例
        tabList.forEachIndexed { index, s ->
            addView(getTextView(s, index))
        }

        // 重新绘制
        mCanLayout = true
        invalidate()
    }

    /**
     * 创建标签TextView
     * @param label
     * @return
     */
    private fun getTextView(label: String, index: Int): TextView {
        val textView = TextView(context)
        val layoutParams = generateDefaultLayoutParams()
        textView.layoutParams = layoutParams
        textView.setBackgroundResource(R.drawable.bg_customer_tag)
        setColors(textView, index)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        val padding = context.resources.getDimensionPixelOffset(R.dimen.dp_3)
        textView.setPadding(padding * 2, padding, padding * 2, padding)
        textView.includeFontPadding = false
        textView.text = label
        return textView
    }

    //根据index设置颜色
    fun setColors(textView: TextView, index: Int) {
        // The index wraps modulo four, so tag 5 uses entry 1 (red) of each array. mutate() gives
        // this tag its own drawable state, so recolouring it does not change other tags loaded
        // from customer_solid.
        textView.setTextColor(textView.resources.getColor(colors[index % colors.size]))
        textView.setBackgroundDrawable(textView.resources.getDrawable(R.drawable.customer_solid))
        val gradientDrawable = textView.background.mutate() as GradientDrawable
        gradientDrawable.setColor(textView.resources.getColor(colorsBg[index % colors.size]))
        gradientDrawable.setStroke(textView.resources.getDimensionPixelSize(R.dimen.dp_1), textView.resources.getColor(colorsSolid[index % colors.size]))
    }

    /**
     * 测量控件的宽高,宽度由父布局决定,最大值不能超过MAX_LINE
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured with AT_MOST of this inner width, so no tag is measured wider than
        // the padding box.
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)

        //父控件给的宽度，这里measure前先要减去父控件的内部间距
        widthSize -= paddingLeft + paddingRight

        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        heightSize -= paddingTop + paddingBottom

        val childCount = childCount

        // Starts at -1 with no children so that the empty case counts zero rows.
        var currentRow = if (childCount > 0) {
            0
        } else {
            -1
        }

        //左边边距
        var line_width = paddingLeft
        var line_height = paddingTop
        // An AT_MOST parent height is passed on as a limit; any other mode, including EXACTLY,
        // lets the children choose their height freely.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            heightSize = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST)
        } else {
            heightSize = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }

        var lineHeight = 0
        val childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(childWidthSpec, heightSize)
            val childWidth = child.measuredWidth
            lineHeight = Math.max(lineHeight, child.measuredHeight)
            // Example: inner width 300, paddingLeft 10, spacing 8, tags 100 wide. Positions are 10
            // and 118, and the third tag (226 + 100 > 310) wraps, so two fit per row. lineHeight
            // is the tallest tag so far across all rows.
            if (line_width > paddingLeft && line_width + childWidth > widthSize + paddingLeft) {
                // 需要换行
                line_height += mVerticalSpacing + lineHeight
                //重置宽度
                line_width = paddingLeft
                currentRow += 1
            }
            // Advances past this tag plus one gap, so the next tag's left edge already includes
            // the spacing.
            line_width += childWidth + mHorizontalSpacing
            if (currentRow > MAX_LINE - 1) {
                break
            }
        }

        // Adds the last row's height. With two rows of 20px tags, spacing 8 and no padding, the
        // total is 0 + 28 + 20 = 48; with no children lineHeight is 0, so only the padding counts.
        if (currentRow < MAX_LINE) {
            line_height += lineHeight
        } else {
            lineHeight = 0
            line_height += lineHeight
        }
        line_height += paddingBottom // 一定要加上下内边距
        // The reported width is the parent's offered size, or the minimum width if larger, not the
        // width the tags use.
        val width = Math.max(MeasureSpec.getSize(widthMeasureSpec), suggestedMinimumWidth)
        val height = Math.max(line_height, suggestedMinimumHeight)
        setMeasuredDimension(width, height)

    }

    /**
     * 布局控件
     * @param changed
     * @param l
     * @param t
     * @param r
     * @param b
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (!mCanLayout) return
        val childCount = childCount // 孩子的数量
        // 计算该ViewGroup的宽度
        val parentWidth = measuredWidth - paddingLeft - paddingRight

        //左边边距
        var line_width = paddingLeft

        //上边距
        var line_height = paddingTop

        // 记录目前为止最高的子控件高度
        var lineHeight = 0
        // Set once a tag would open a row past MAX_LINE; from then on that tag and all later ones
        // are hidden.
        var esc = -1
        var currentRow = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (esc != -1) {
                child.visibility = View.GONE
                continue
            }
            // Visibility is restored here because an earlier layout pass may have hidden this tag.
            child.visibility = View.VISIBLE
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            // 计算当前儿子的高度和宽度
            //用横坐标移动距离 +子View宽度 比较容器宽度(由父容器传进来)
            lineHeight = Math.max(lineHeight, child.measuredHeight) //取高
            // Same wrap test as onMeasure: the first tag of a row is placed even if it is wider
            // than the inner width.
            if (line_width > paddingLeft && line_width + childWidth > parentWidth + paddingLeft) {
                if (currentRow >= MAX_LINE - 1) {
                    esc = i - 1
                    child.visibility = View.GONE
                    continue
                }
                line_width = paddingLeft //重置
                line_height += mVerticalSpacing + lineHeight // 叠加高度
                currentRow += 1 // 累加行数
            }

            // Positions are in this view's own coordinates, starting at the top-left padding
            // corner.
            child.layout(line_width, line_height, line_width + childWidth, line_height + childHeight)
            // 累加宽度
            line_width += childWidth + mHorizontalSpacing // 累加宽度
        }
    }

}
