/*
 * Reads display metrics from the application's resources to report the screen size in pixels and
 * to convert dp to px.
 */
package com.dravabex.seller.utils;

import android.util.DisplayMetrics;

import com.blankj.utilcode.util.Utils;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * 屏幕尺寸（像素）：[0] 宽，[1] 高
     */
    public static int[] getScreenSize() {
        DisplayMetrics dm = Utils.getApp().getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int dp2px(float dp) {
        float density = Utils.getApp().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example, at
        // density 2.75, 3 dp gives 8.25 and becomes 8, while 5 dp gives 13.75 and becomes 14.
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }
}
