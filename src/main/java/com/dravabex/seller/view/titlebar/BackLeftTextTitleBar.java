/*
 * Extends the back-button title bar with a right-side text view. Its text, style, background and
 * click handler are set by callers after construction. The parent constructor inflates
 * title_bar_back_left_text and calls initView, which binds tvRight after the back view is wired.
 */
package com.dravabex.seller.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravabex.seller.R;

/**
 * desc：带返回按钮和右侧文字的标题栏
 */

public class BackLeftTextTitleBar extends BackTitleBar {

    private TextView tvRight;

    public BackLeftTextTitleBar(Context context) {
        super(context);
    }

    public BackLeftTextTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackLeftTextTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        tvRight = findViewById(R.id.tv_right);
    }

    /**
     * 设置标题右侧文字
     *
     * @param text
     */
    public void setRightText(String text) {
        tvRight.setText(text);
    }

    /**
     * 设置标题右侧文字样式
     *
     * @param textSize  字号
     * @param textColor 字色
     */
    public void setRightStyle(int textSize, int textColor) {
        // textSize is taken in sp, so 14 gives 14sp at any screen density. textColor is a color
        // value, not a color resource id.
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvRight.setTextColor(textColor);
    }

    /**
     * 设置标题右侧文字样式
     *
     * @param textSize   字号
     * @param textColor  字色
     * @param textBgResId 背景资源Id
     */
    public void setRightStyle(int textSize, int textColor, int textBgResId) {
        setRightStyle(textSize, textColor);
        tvRight.setBackgroundResource(textBgResId);
        // The cast assumes tv_right is a direct child of this RelativeLayout; inside another
        // container its layout params would be of a different class and the cast would throw.
        // Wrap-content sizing lets the background fit the padded text.
        LayoutParams layoutParams = (LayoutParams) tvRight.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tvRight.setLayoutParams(layoutParams);
        int textPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_5);
        // Horizontal padding is three times the vertical. For example, if dp_5 resolves to 10px,
        // the text gets 30px left and right and 10px top and bottom.
        tvRight.setPadding(textPadding * 3, textPadding, textPadding * 3, textPadding);
    }

    /**
     * 设置标题右侧文字的点击监听
     *
     * @param listener
     */
    public void setRightListener(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.title_bar_back_left_text;
    }

}
