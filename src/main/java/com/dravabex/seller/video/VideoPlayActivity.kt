/*
 * Supplies the activity_vedio_play layout to BaseActivity and adds no behavior of its own.
 */
package com.dravabex.seller.video

import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R

class VideoPlayActivity : BaseActivity() {


    override protected fun getLayoutRes(): Int {
        return R.layout.activity_vedio_play
    }
}
