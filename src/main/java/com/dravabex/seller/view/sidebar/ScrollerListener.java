/*
 * Callbacks for a section tap and for scroll progress with vertical offset.
 */
package com.dravabex.seller.view.sidebar;

public interface ScrollerListener {

    void onSectionClicked(int section);

    void onScrollPositionChanged(float percent, int verticalOffset);

}
