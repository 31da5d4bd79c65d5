/*
 * Turns an arrow image half a turn about its centre in 10 ms and keeps the end pose.
 */
package com.dravabex.seller.utils

import android.view.animation.RotateAnimation
import android.widget.ImageView

/**
 *@Tool
 */
object RotateUtils {

    /**
     * 图片旋转
     */
    fun rotateArrow(image: ImageView, flag: Boolean) {

        // The pivot comes from the current size, and is 0,0 before layout.
        val pivotX = image.width / 2.0f
        val pivotY = image.height / 2.0f
        var toDegrees = 180f
        val fromDegrees: Float
        // true rotates 180→360 and false rotates 0→180, so alternating flags flips the arrow back
        // and forth.
        if (flag) {
            fromDegrees = 180f
            toDegrees = 360f
        } else {
            fromDegrees = 0f
        }

        val rotateAnimation = RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY)
        rotateAnimation.duration = 10
        rotateAnimation.fillAfter = true//让imageView保持动画结束的姿态
        image.startAnimation(rotateAnimation)
    }
}
