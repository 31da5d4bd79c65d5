/*
 * Shows a row of dot images, one per page, where the dot at the current position uses the selected
 * drawable and the rest use the unselected one. Callers pass the page count and position through
 * setSizePosition, which stores them and rebuilds the dots inside the inflated container.
 */
package com.lxj.xpopup.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lxj.xpopup.R;

import java.util.ArrayList;

public class ViewPagerIndicator extends LinearLayout {
    private int size = 0;
    private int currentPosition = 0;
    private ArrayList<ImageView> mList = new ArrayList<>();
    private View view;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The indicator container is inflated once here and added to this view, so every rebuild
     * adds its dots to that same layout.
     */
    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        view = LayoutInflater.from(context).inflate(R.layout._xpopup_view_pager_indicator_view, null);
        addView(view);
    }

    /**
     * Nothing else refreshes the dots, so call this again whenever the count or position changes.
     */
    public void setSizePosition(int size, int currentPosition, Context c) {
        this.size = size;
        this.currentPosition = currentPosition;
        this.initView(c);
    }

    private void initView(Context c) {
        LinearLayout layout = view.findViewById(R.id.viewPagerIndicator);
        // Removing the previous dots first keeps repeated calls from stacking them, e.g. size 3
        // then size 5 leaves five dots, not eight.
        for (ImageView old : mList) {
            layout.removeView(old);
        }
        mList.clear();

        Resources resources = c.getResources();
        // A size of zero leaves the container empty, and a position outside 0 to size-1 leaves
        // every dot unselected.
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(c);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (i == currentPosition) {
                iv.setImageDrawable(resources.getDrawable(R.drawable.view_pager_indicator_selected));
            } else {
                iv.setImageDrawable(resources.getDrawable(R.drawable.view_pager_indicator_unselected));
            }
            mList.add(iv);
            layout.setBackgroundColor(resources.getColor(R.color._xpopup_list_divider));
            layout.addView(iv);
        }
    }


}
