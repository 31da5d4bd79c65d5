/*
 * Extends the back-button title bar with a right-side image. The image can show a drawable
 * resource or a URL loaded as a rounded image, each paired with a click handler. The parent
 * constructor inflates title_bar_back_image and calls initView, so ivRight is set before any
 * setter can run.
 */
package com.dravabex.seller.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dravabex.seller.R;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;

/**
 * desc：带返回按钮，居中标题和右侧图标的标题栏
 */

public class BackImageTitleBar extends BackTitleBar {

    /**
     * Assigned in initView while the super constructor runs. An explicit initializer here would
     * run after that and overwrite the reference.
     */
    private ImageView ivRight;

    public BackImageTitleBar(Context context) {
        super(context);
    }

    public BackImageTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackImageTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // The super call wires the back view. Without it the back view has no default handler, and
        // setBackListener would fail on a null field.
        super.initView();
        ivRight = findViewById(R.id.iv_right);
    }

    /**
     * 设置标题右侧图标
     *
     * @param resId
     * @param listener
     */
    public void setRight(int resId, OnClickListener listener) {
        ivRight.setImageResource(resId);
        ivRight.setOnClickListener(listener);
    }

    /**
     * 设置标题右侧图标
     *
     * @param resId
     * @param padding
     * @param listener
     */
    public void setRight(int resId, int padding, OnClickListener listener) {
        ivRight.setImageResource(resId);
        // Applies the same pixel padding on all four sides. setImageResource does not reset
        // padding, so padding set by one overload remains if a different overload is called later.
        ivRight.setPadding(padding, padding, padding, padding);
        ivRight.setOnClickListener(listener);
    }

    /**
     * 设置标题右侧图标
     *
     * @param resId
     * @param horizontalPadding
     * @param verticalPadding
     * @param listener
     */
    public void setRight(int resId ,int horizontalPadding, int verticalPadding, OnClickListener listener) {
        ivRight.setImageResource(resId);
        ivRight.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        ivRight.setOnClickListener(listener);
    }

    public void setCustomOnLongClickListener(OnLongClickListener listener){
        ivRight.setOnLongClickListener(listener);
    }

    /**
     * 设置标题右侧图标（圆角图片）
     *
     * @param logoUrl
     * @param listener
     */
    public void setRight(String logoUrl, OnClickListener listener) {
        // The placeholder shows until the URL image loads. The image is center-cropped.
        ImageLoadUtils.loadRoundImage(new ImageBuilder(getContext(), logoUrl, ivRight).setPlaceHolder(R.drawable.icon_default_avatar_rect).
                setScaleType(ImageView.ScaleType.CENTER_CROP));
        ivRight.setOnClickListener(listener);
    }

    @Override
    protected int getLayoutRes() {
        // This layout must provide iv_back, tv_title and iv_right, or the lookups in initView
        // return null.
        return R.layout.title_bar_back_image;
    }

}
