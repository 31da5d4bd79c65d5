/*
 * Moves the task-list pager to a fixed page index when the bound tab title is clicked.
 */
package com.dravabex.seller.task

import android.view.View
import androidx.viewpager.widget.ViewPager

import com.dravabex.seller.R

class TaskTabClickListener(
    private val activity: STaskListActivity,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.findViewById<ViewPager>(R.id.sTaskVp).currentItem = index
    }
}
