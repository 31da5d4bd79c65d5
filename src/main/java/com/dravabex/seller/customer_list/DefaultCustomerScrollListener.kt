/*
 * Keeps the bubble scroller in step with manual scrolling and finishes two-step jumps. onScrolled
 * highlights the section of the first fully visible row, unless the section listener has set
 * mProgrammaticScroll. In that case it only clears the flag. onScrollStateChanged scrolls again to
 * mToPosition once scrolling settles while mShouldScroll is pending.
 */
package com.dravabex.seller.customer_list

import androidx.recyclerview.widget.RecyclerView

import com.dravabex.seller.R
import com.dravabex.seller.view.sidebar.BubbleScroller

//滑动监听器
internal class DefaultCustomerScrollListener(
        private val fragment: DefaultCustomerFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (fragment.mProgrammaticScroll) {
            fragment.mProgrammaticScroll = false
            return
        }
        // A missing layout manager falls back to 0. When no row is fully visible the call returns
        // RecyclerView.NO_POSITION (-1), which is passed to sectionFromPosition unchanged.
        val potentialPosition = fragment.layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
        val sectionPosition = fragment.scrollerAdapter?.sectionFromPosition(potentialPosition)
        if (sectionPosition != null) {
            fragment.requireView().findViewById<BubbleScroller>(R.id.customBubbleScroller).showSectionHighlight(sectionPosition)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Only the change to idle starts the follow-up, and clearing mShouldScroll first keeps it
        // from repeating on later idle states.
        if (fragment.mShouldScroll && RecyclerView.SCROLL_STATE_IDLE == newState) {
            fragment.mShouldScroll = false
            fragment.smoothMoveToPosition(fragment.mToPosition) //滚动到真实位置
        }
    }

}
