/*
 * Static helpers for point distance, comparison within a tolerance, and finding a point on a Path.
 * The shared PathMeasure is locked for each use so that concurrent callers cannot swap its path
 * mid-lookup.
 */
package com.dravabex.seller.view.sidebar;

import android.graphics.Path;
import android.graphics.PathMeasure;

public class Geometry {

    private static final PathMeasure sPathMeasure = new PathMeasure();

    public static float distance(float x1, float y1, float x2, float y2) {
        float x =  Math.abs(x1 - x2);
        float y =  Math.abs(y1 - y2);
        return (float) Math.sqrt( y*y + x*x );
    }

    public static boolean approximately(float value1, float value2, float error) {
        return Math.abs(value1 - value2) <= error;
    }

    /**
     * The distance along the path is percent times length, e.g. 0.5 × 200 = 100; dest receives x
     * and y.
     */
    public static void setPointFromPercent(Path path, float percent, float length, float[] dest) {
        synchronized (sPathMeasure) {
            sPathMeasure.setPath(path, false);
            sPathMeasure.getPosTan(percent * length , dest, null);
        }
    }
}
