/*
 * Runs the close animation that sends a full-screen image view back onto its thumbnail.
 * closeZoomAnim measures both views on screen and animates the zoom view's position and scale
 * toward the thumbnail. When the animation ends, it resets the zoom view and hides it.
 * currentAnimator holds the running set so that a second call can cancel the first.
 */
package com.dravabex.seller.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.List;

/**
 * 查看大图的缩放动画：大图层缩回到对应的缩略图位置后隐藏
 */
public class ZoomTutorial {

    private static final long DURATION = 300;

    /**
     * 全屏的大图层
     */
    private final View zoomView;
    /**
     * 各张图片的缩略图，与大图的 position 对应
     */
    private final List<View> thumbViews;
    /**
     * The running close animation, or null when idle; cleared in the end callback.
     */
    private AnimatorSet currentAnimator;

    public ZoomTutorial(View zoomView, List<View> thumbViews) {
        this.zoomView = zoomView;
        this.thumbViews = thumbViews;
    }

    /**
     * 把大图层缩回第 position 张缩略图处并隐藏；没有这张缩略图时直接隐藏
     */
    public void closeZoomAnim(int position) {
        if (currentAnimator != null) {
            // Cancelling also fires the old set's end callback, which resets and hides the zoom
            // view.
            currentAnimator.cancel();
        }
        final View thumb = position >= 0 && position < thumbViews.size() ? thumbViews.get(position) : null;
        Rect startBounds = new Rect();
        Rect endBounds = new Rect();
        // Falls back to an instant hide when there is no thumbnail or either view has no visible
        // area on screen. It also does so when the zoom view's area is zero, since the scale below
        // would then divide by zero.
        if (thumb == null || !zoomView.getGlobalVisibleRect(startBounds) || !thumb.getGlobalVisibleRect(endBounds)
                || startBounds.width() == 0 || startBounds.height() == 0) {
            hide(thumb);
            return;
        }
        // With the pivot at the top-left corner, scaling leaves that corner in place, so the X and
        // Y moves alone line it up with the thumbnail.
        zoomView.setPivotX(0f);
        zoomView.setPivotY(0f);
        // Example: a 1080 x 1920 zoom view at (0, 0) closing onto a 270 x 480 thumbnail at (100,
        // 300) moves by 100 and 300 and scales to 0.25 on both axes.
        float scaleX = (float) endBounds.width() / startBounds.width();
        float scaleY = (float) endBounds.height() / startBounds.height();
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(zoomView, View.X, zoomView.getX() + endBounds.left - startBounds.left))
                .with(ObjectAnimator.ofFloat(zoomView, View.Y, zoomView.getY() + endBounds.top - startBounds.top))
                .with(ObjectAnimator.ofFloat(zoomView, View.SCALE_X, scaleX))
                .with(ObjectAnimator.ofFloat(zoomView, View.SCALE_Y, scaleY));
        set.setDuration(DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        // The start position is saved so the end callback can put the view back for the next time
        // it opens.
        final float startX = zoomView.getX();
        final float startY = zoomView.getY();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                zoomView.setX(startX);
                zoomView.setY(startY);
                // The scale is reset to 1 too; the pivot stays at the top-left corner.
                zoomView.setScaleX(1f);
                zoomView.setScaleY(1f);
                hide(thumb);
                currentAnimator = null;
            }
        });
        set.start();
        currentAnimator = set;
    }

    private void hide(View thumb) {
        zoomView.setVisibility(View.GONE);
        if (thumb != null) {
            // The thumbnail is made fully opaque again whether or not the close was animated.
            thumb.setAlpha(1f);
        }
    }
}
