package com.dravabex.seller.view.sidebar

import com.dravabex.common.base.Constants
import com.dravabex.seller.customer.entry.SCustomerEntry

/**
 * Index bar sections of the sectioned customer list: one per letter of Constants.letters, in that
 * order, each starting at the position of that letter's header entry (-1 when the list has none).
 */
class SCustomerScrollerAdapter(customers: List<SCustomerEntry>) : SectionScrollAdapter {

    private val mSections: List<Section> = Constants.letters.map { letter ->
        Section(customers.indexOfFirst { it.isHeader && it.header == letter }, letter, 1)
    }

    override fun getSectionCount(): Int = mSections.size

    override fun getSectionTitle(position: Int): String = mSections[position].title

    override fun getSectionWeight(position: Int): Int = mSections[position].weight

    fun positionFromSection(sectionPosition: Int): Int = mSections[sectionPosition].index

    /**
     * The section of the nearest header at or before position; 0 when no header comes before it.
     */
    fun sectionFromPosition(position: Int): Int {
        var section = 0
        var start = -1
        mSections.forEachIndexed { i, s ->
            if (s.index in (start + 1)..position) {
                start = s.index
                section = i
            }
        }
        return section
    }
}
