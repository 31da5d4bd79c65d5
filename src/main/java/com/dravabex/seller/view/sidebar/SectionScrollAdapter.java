/*
 * Supplies the number of sections and each section's title and weight by position.
 */
package com.dravabex.seller.view.sidebar;

public interface SectionScrollAdapter {
    int getSectionCount();

    String getSectionTitle(final int position);

    int getSectionWeight(final int position);

}
