/*
 * A RecyclerView that never intercepts touch events, so its children get the first chance at every
 * gesture.
 */
package com.dravabex.seller.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class NotClickRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    /**
     * 下面这个方法是判断是否拦截事件,如果事件要由自己处理或者给自己的子view进行处理返回true，
     * 如果不需要处理交由父view来处理或者不消费返回false
     * @param e
     * @return boolean
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        // Returning false lets a child that consumes a touch keep the rest of that gesture; the
        // list handles only the events its children leave unconsumed.
        return false
    }
}
