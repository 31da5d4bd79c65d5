/*
 * An AppCompatEditText subclass with no behaviour of its own. Its constructors forward to the
 * parent, so it can be created from code or inflated from XML with or without a style.
 */
package com.dravabex.seller.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 搜索标题栏的输入框。左侧搜索图标、右侧清除图标由标题栏按输入内容设置，点击清除图标由标题栏的触摸监听处理。
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
