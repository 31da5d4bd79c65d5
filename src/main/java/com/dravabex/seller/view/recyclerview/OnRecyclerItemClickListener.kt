/*
 * Feeds each touch the RecyclerView passes in to one gesture detector, whose listener finds the
 * child view under the touch point and hands its ViewHolder to the subclass's onItemClick or
 * onItemLongClick. Intercepting always returns false, so touches still reach the list and its
 * children.
 */
package com.dravabex.seller.view.recyclerview

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Item tap and long press on a RecyclerView, reported with the touched item's ViewHolder.
 */
abstract class OnRecyclerItemClickListener(private val sendRv: RecyclerView) : RecyclerView.OnItemTouchListener {

    private val mGestureDetector: GestureDetectorCompat = GestureDetectorCompat(sendRv.context, ItemTouchHelperGestureListener())

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        mGestureDetector.onTouchEvent(e)
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        mGestureDetector.onTouchEvent(e)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    /**
     * 自定义时间监听 点击、长按
     */
    private inner class ItemTouchHelperGestureListener : GestureDetector.SimpleOnGestureListener() {
        override // 响应点击抬起事件
        fun onSingleTapUp(e: MotionEvent): Boolean {
            // Null when the touch lands between or past the items; then nothing is reported.
            val childView = sendRv.findChildViewUnder(e.x, e.y)
            if (childView != null) {
                val cvh = sendRv.getChildViewHolder(childView)
                this@OnRecyclerItemClickListener.onItemClick(cvh)
            }
            // True even when no item was hit, so the detector counts the tap as handled.
            return true
        }

        override fun onLongPress(e: MotionEvent) { //长按事件
            val childView = sendRv.findChildViewUnder(e.x, e.y)
            if (childView != null) {
                val cvh = sendRv.getChildViewHolder(childView)
                this@OnRecyclerItemClickListener.onItemLongClick(cvh)
            }
        }
    }

    /**
     * Called during touch dispatch, on the up event of the tap, with the holder of the item under
     * it.
     */
    abstract fun onItemClick(vh: RecyclerView.ViewHolder)
    abstract fun onItemLongClick(vh: RecyclerView.ViewHolder)
}
