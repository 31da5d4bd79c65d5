/*
 * Serves a fixed list of fragments to a view pager, one page per entry in list order; the page
 * count follows the list's current size.
 */
package com.dravabex.seller.phrases.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class QuickPhrasesAdapter(fm: FragmentManager, private val mList: ArrayList<Fragment>)  : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return mList[position]
    }

    override fun getCount(): Int {
        return mList.size
    }

}
