package com.dravabex.seller.wallet.view

import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation

/**
 * One full turn of the view about its vertical centre line (Y axis), 800 ms at constant speed;
 * the red envelope's "开" button spins with it while the money is being taken.
 */
class MyYAnimation : Animation() {

    private val camera = Camera()
    private var centerX = 0f
    private var centerY = 0f

    init {
        duration = 800
        interpolator = LinearInterpolator()
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        centerX = width / 2f
        centerY = height / 2f
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val matrix = t.matrix
        camera.save()
        camera.rotateY(360 * interpolatedTime)
        camera.getMatrix(matrix)
        camera.restore()
        // 绕控件中心转：先把中心移到原点，转完再移回去
        matrix.preTranslate(-centerX, -centerY)
        matrix.postTranslate(centerX, centerY)
    }
}
