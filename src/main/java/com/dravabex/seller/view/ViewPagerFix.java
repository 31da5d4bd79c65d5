/*
 * Lets a ViewPager drop touch events whose dispatch throws IllegalArgumentException or
 * ArrayIndexOutOfBoundsException instead of crashing.
 */
package com.dravabex.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 用于避免ViewPager滑动时异常
 */
public class ViewPagerFix extends ViewPager {
    public ViewPagerFix(@NonNull Context context) {
        super(context);
    }

    public ViewPagerFix(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A caught exception reports the event as not handled by returning false.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }
}
