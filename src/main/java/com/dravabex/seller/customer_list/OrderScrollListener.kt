/*
 * Shows or hides the top sort bar from how far the list has scrolled.
 */
package com.dravabex.seller.customer_list

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravabex.seller.R

/**
 * 订单排序滚动
 */
class OrderScrollListener(private val owner: DefaultCustomerFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // If layoutManager is null, the position falls back to 0 and the view to null, so the
        // offset is 0 and the bar is hidden.
        val firstItemPosition = owner.layoutManager?.findFirstVisibleItemPosition() ?: 0
        val firstItemView = owner.layoutManager?.findViewByPosition(firstItemPosition)
        // The offset multiplies the first visible position by that item's height and subtracts its
        // top. For example, position 10, height 100 and top -30 give 1030.
        val index: Int = firstItemPosition * (firstItemView?.height
                ?: 0) - (firstItemView?.top ?: 0)
        val root = owner.view!!
        if (index > 810) {
            owner.mShowChoose = true
            root.findViewById<LinearLayout>(R.id.customerTopBar).visibility = View.VISIBLE
            // Selection is reset only in the default sort type, with isSelect called in the
            // fragment's scope, and other types keep their state.
            if (owner.ORDER_TYPE == DefaultCustomerFragment.DEFAULT_TYPE) {
                with(owner) { root.findViewById<TextView>(R.id.customHeaderOrderTv).isSelect(true) }
                with(owner) { root.findViewById<TextView>(R.id.customOrderTimeTv).isSelect(false) }
                with(owner) { root.findViewById<TextView>(R.id.customOrderNumberTv).isSelect(false) }
                with(owner) { root.findViewById<TextView>(R.id.customOrderMoneyTv).isSelect(false) }
            }
        } else {
            owner.mShowChoose = false
            root.findViewById<LinearLayout>(R.id.customerTopBar).visibility = View.GONE
        }
    }
}
