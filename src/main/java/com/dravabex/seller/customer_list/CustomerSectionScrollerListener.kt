/*
 * Turns side-bar section clicks and drags into smooth scrolls of the customer list through the
 * fragment's scrollerAdapter. Both callbacks then set mProgrammaticScroll.
 * DefaultCustomerScrollListener.onScrolled consumes that flag to skip one highlight update, so the
 * bar is not re-synced by a scroll it caused itself.
 */
package com.dravabex.seller.customer_list

import com.dravabex.seller.view.sidebar.ScrollerListener

internal class CustomerSectionScrollerListener(private val fragment: DefaultCustomerFragment) : ScrollerListener {

    // Called when a section is clicked
    override fun onSectionClicked(sectionPosition: Int) {
        val potentialPosition = fragment.scrollerAdapter?.positionFromSection(
                sectionPosition)
        // With no scroller adapter no scroll starts, but the flag below is still set.
        if (potentialPosition != null) {
            fragment.smoothMoveToPosition(potentialPosition)
        }
        fragment.mProgrammaticScroll = true
    }

    // Called when the scroller position changes
    override fun onScrollPositionChanged(percentage: Float, sectionPosition: Int) {
        val potentialPosition = fragment.scrollerAdapter?.positionFromSection(
                sectionPosition)
        if (potentialPosition != null) {
            fragment.smoothMoveToPosition(potentialPosition)
        }
        fragment.mProgrammaticScroll = true
    }
}
