/*
 * Shows an order centre screen with two swipeable fragment pages under a tab strip. initData sets
 * the title bar and then fills tabList and mFragments in the same order, so title i labels
 * fragment i. bingTabVp attaches the fragment adapter to the ViewPager and builds a
 * CommonNavigator whose titles come from tabList. It then binds the navigator to the pager so
 * swipes move the indicator and tab taps move the pager.
 */
package com.dravabex.seller.order

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.order.fragment.CompleteFragment
import com.dravabex.seller.order.fragment.ExitFragment
import com.dravabex.seller.phrases.adapter.QuickPhrasesAdapter
import kotlinx.android.synthetic.main.activity_sorder_list.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class SOrderListActivity: BaseActivity() {

    /**
     * Backing list shared with mAdapter; mAdapter reads it by reference, so pages are added here
     * and then announced with notifyDataSetChanged.
     */
    private val mFragments = ArrayList<Fragment>()
    private val mAdapter = QuickPhrasesAdapter(supportFragmentManager, mFragments)
    /**
     * Tab titles, index-aligned with mFragments; the navigator's count and labels are read from
     * this list.
     */
    internal val tabList = ArrayList<String>()
    private var commonNavigator: CommonNavigator? = null

    override fun getLayoutRes(): Int = R.layout.activity_sorder_list

    override fun initData() {
        super.initData()

        sOrderTitleBar.setTitle("订单中心")

        initFragment()
    }

    /**
     * Both lists must be filled before bingTabVp runs, because the navigator adapter takes its
     * count from tabList when it is attached.
     */
    private fun initFragment() {
        tabList.add("成交订单")
        tabList.add("退货订单")
        mFragments.add(CompleteFragment.newInstance())
        mFragments.add(ExitFragment.newInstance())

        bingTabVp()

        // Tells the pager adapter that mFragments now holds two pages, since the list was filled
        // after the adapter was created.
        mAdapter.notifyDataSetChanged()
    }

    private fun bingTabVp() {
        sOrderVp.adapter = mAdapter
        sOrderVp.currentItem = 0

        commonNavigator = CommonNavigator(this)
        // A limit of 2 keeps both fragments alive while the other page is shown, so switching tabs
        // does not rebuild them.
        sOrderVp.offscreenPageLimit = 2
        commonNavigator?.let {
            it.isAdjustMode = true
            it.adapter = object : CommonNavigatorAdapter() {
                // Evaluates to tabList.size in both branches, including 0 for an empty list.
                override fun getCount(): Int = if (tabList.isEmpty()) 0 else tabList.size

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                    simplePagerTitleView.normalColor = resources.getColor(R.color.c999999)
                    simplePagerTitleView.selectedColor = resources.getColor(R.color.c4A78FF)
                    simplePagerTitleView.text = tabList[index]
                    // Tapping a title selects the pager page with the same index, so the tab order
                    // must match the fragment order.
                    simplePagerTitleView.setOnClickListener {
                        sOrderVp.currentItem = index
                    }
                    return simplePagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    val indicator = LinePagerIndicator(context)
                    indicator.setColors(resources.getColor(R.color.c4A78FF))
                    indicator.mode = 1
                    return indicator
                }
            }

            sOrderTab.navigator = it

            // Links indicator and pager both ways: page scrolls animate the line and colour
            // transitions, and selection changes update the tabs.
            ViewPagerHelper.bind(sOrderTab, sOrderVp)
        }
    }

    companion object {
        const val REQUEST_CODE_UPDATE = 11

        /**
         * Convenience launcher; it passes no extras, so the screen's content comes only from
         * initData.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SOrderListActivity::class.java))
        }
    }
}
