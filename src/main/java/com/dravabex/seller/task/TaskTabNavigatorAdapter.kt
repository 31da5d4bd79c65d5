/*
 * Supplies tab titles and an underline indicator to the task-list activity's navigator, drawing
 * everything from that activity's tabList. Each title view takes its text from tabList at the same
 * index, switches between a normal and a selected color resource, and gets a TaskTabClickListener
 * with that index so a click selects the matching pager page.
 */
package com.dravabex.seller.task

import android.content.Context

import com.dravabex.seller.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class TaskTabNavigatorAdapter(private val activity: STaskListActivity) : CommonNavigatorAdapter() {

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val pagerTitleView = ColorTransitionPagerTitleView(context)
        pagerTitleView.normalColor = activity.resources.getColor(R.color.c999999)
        pagerTitleView.selectedColor = activity.resources.getColor(R.color.c4A78FF)
        // The index comes from the navigator within getCount, so it stays inside tabList.
        pagerTitleView.text = activity.tabList[index]
        pagerTitleView.setOnClickListener(TaskTabClickListener(activity, index))
        return pagerTitleView
    }

    override fun getCount(): Int {
        // Both branches give tabList's size, which is 3 once initFragment has run.
        return if (activity.tabList.isEmpty()) {
            0
        } else activity.tabList.size
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // The underline uses the same color resource as a selected title.
        indicator.setColors(activity.resources.getColor(R.color.c4A78FF))
        indicator.mode = 1
        return indicator
    }
}
