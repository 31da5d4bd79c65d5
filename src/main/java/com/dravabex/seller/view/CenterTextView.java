/*
 * A TextView that draws its left compound drawable and its text as one block, centered
 * horizontally. The constructor forces start gravity so the content begins at the left padding.
 * onDraw then shifts the canvas right by half the spare width before the normal drawing.
 */
package com.dravabex.seller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 左侧图标和文字作为一个整体在控件里水平居中的 TextView（按钮用）。
 */
public class CenterTextView extends AppCompatTextView {

    public CenterTextView(Context context) {
        this(context, null);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        // Using textViewStyle as the default style attribute keeps the theme's TextView styling,
        // which a 0 would drop.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 内容从左边画起，onDraw 再把图标和文字整体移到中间
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawableLeft = getCompoundDrawables()[0];
        if (drawableLeft != null) {
            // 图标宽 + 间距 + 文字宽，整体平移到中间
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = drawableLeft.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
            // Example: width 300, padding 20 on each side, a 40 px icon, a 10 px gap and 100 px of
            // text give (260 - 150) / 2 = 55 px of shift.
            float offset = (getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2;
            // When the block does not fit, or there is no left drawable, there is no shift and the
            // view draws as a normal start-aligned TextView.
            if (offset > 0) {
                canvas.save();
                canvas.translate(offset, 0);
                // save and restore keep the translation from carrying over to anything drawn
                // afterwards.
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}
