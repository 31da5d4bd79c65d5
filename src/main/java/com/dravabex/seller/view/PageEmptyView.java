/*
 * A vertical, centered LinearLayout that inflates its image and text children into itself in the
 * constructor. It exposes setters for the tip image, the image's size in pixels, and the tip text.
 */
package com.dravabex.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.dravabex.seller.R;

/**
 * 空页面：一张提示图和下面的一行提示文字，列表没有数据时显示。
 */
public class PageEmptyView extends LinearLayout {

    private ImageView ivTipImage;
    private TextView tvTipContent;

    public PageEmptyView(Context context) {
        this(context, null);
    }

    public PageEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflated with this as root and attached, so the layout's children become direct
        // children; the lookups below rely on this running first.
        LayoutInflater.from(context).inflate(R.layout.view_page_empty, this);
        ivTipImage = findViewById(R.id.iv_tip_image);
        tvTipContent = findViewById(R.id.tv_tip_content);
    }

    public void setTipImage(@DrawableRes int resId) {
        ivTipImage.setImageResource(resId);
    }

    public void setTipContent(String content) {
        tvTipContent.setText(content);
    }

    /**
     * 提示图的宽高（像素）。
     */
    public void setImageSize(int width, int height) {
        // The params exist because the image was inflated into this layout. Setting them back
        // triggers a new layout with both sides replaced.
        ViewGroup.LayoutParams layoutParams = ivTipImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        ivTipImage.setLayoutParams(layoutParams);
    }
}
