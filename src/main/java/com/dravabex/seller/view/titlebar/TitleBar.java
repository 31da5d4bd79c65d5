/*
 * Base title bar whose constructor inflates the subclass layout into itself. It then binds the
 * shared tv_title view and calls initView so each subclass binds its own views.
 */
package com.dravabex.seller.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravabex.seller.R;

/**
 * desc：自定义全局标题栏
 */

public abstract class TitleBar extends RelativeLayout {

    protected TextView tvTitle;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutRes and initView run inside this constructor, before subclass constructor
        // bodies and field initializers. They must not depend on subclass state.
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this);
        // This is null if the layout has no tv_title; setTitle checks for that.
        tvTitle = findViewById(R.id.tv_title);
        initView();
    }

    protected abstract int getLayoutRes();

    protected abstract void initView();

    /**
     * 设置页面标题
     *
     * @param titleStr
     */
    public void setTitle(String titleStr) {
        if (tvTitle != null) {
            tvTitle.setText(titleStr);
        }
    }

}
