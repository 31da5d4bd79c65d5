/*
 * Title bar with a back control that by default finishes the hosting Activity, and the base for
 * the right-image and right-text variants. initView is called from the TitleBar constructor after
 * getLayoutRes is inflated. Subclasses that change the layout must keep an iv_back view and call
 * super.initView.
 */
package com.dravabex.seller.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dravabex.zxing.R;

/**
 * desc：带返回按钮，标题栏居中
 */

public class BackTitleBar extends com.dravabex.seller.view.titlebar.TitleBar {

    /**
     * Holds the back container looked up with the zxing R ids.
     */
    private RelativeLayout ivBack;

    public BackTitleBar(Context context) {
        this(context, null);
    }

    public BackTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        // If the context is a wrapper and not an Activity itself, the click does nothing.
        ivBack.setOnClickListener((view) -> {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
    }

    /**
     * 设置返回点击事件的自定义处理
     *
     * @param listener
     */
    public void setBackListener(OnClickListener listener) {
        ivBack.setOnClickListener(listener);
    }

    @Override
    protected int getLayoutRes() {
        return com.dravabex.seller.R.layout.title_bar_back;
    }

}
