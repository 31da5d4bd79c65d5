/*
 * Marketing screen with two swipeable pages, coupon issuing and expired activities, and a
 * MagicIndicator tab strip above them. initData sets the title, then initFragment fills tabList
 * and mFragments in the same order, so tab i labels fragment i. bingTabVp then attaches the pager
 * adapter and builds a CommonNavigator whose titles come from tabList. Finally it binds the strip
 * to the pager, so swiping moves the indicator and tapping a title moves the pager.
 */
package com.dravabex.seller.marketing

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.marketing.fragment.IssueFragment
import com.dravabex.seller.marketing.fragment.OverdueMarketingFragment
import com.dravabex.seller.phrases.adapter.QuickPhrasesAdapter

import kotlinx.android.synthetic.main.activity_marketing.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MarketingActivity : BaseActivity() {
    //导航栏
    private var commonNavigator: CommonNavigator? = null
    private val mFragments = ArrayList<Fragment>()
    /**
     * Created during construction with the same mFragments list that initFragment fills
     * afterwards, so the pager only shows fragments added to that list.
     */
    private val mAdapter = QuickPhrasesAdapter(supportFragmentManager, mFragments)
    /**
     * Tab titles, kept index-aligned with mFragments; getCount and getTitleView both read it.
     */
    internal val tabList = ArrayList<String>()

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MarketingActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_marketing
    }

    override fun initData() {
        super.initData()
        marketingTitleBar.setTitle("营销活动")
        initFragment()
    }

    private fun initFragment() {
        tabList.add("优惠券发放")
        tabList.add("已过期活动")
        mFragments.add(IssueFragment.newInstance())
        mFragments.add(OverdueMarketingFragment.newInstance())
        //绑定VP
        bingTabVp()
        // Refreshes the pager after both lists are filled, so its page count matches the two
        // fragments.
        mAdapter.notifyDataSetChanged()
    }

    private fun bingTabVp() {
        marketingVp.adapter = mAdapter
        marketingVp.currentItem = 0
        commonNavigator = CommonNavigator(this)
        // With only two pages, a limit of 2 keeps the other page alive instead of recreating it on
        // each switch.
        marketingVp.offscreenPageLimit = 2
        commonNavigator?.let {
            // Adjust mode spreads the titles evenly across the strip's width instead of letting it
            // scroll.
            it.isAdjustMode = true
            it.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    // Returns 0 for an empty list, the same as tabList.size, so the strip draws no
                    // titles before initFragment runs.
                    return if (tabList.isEmpty()) 0 else tabList.size
                }

                override fun getTitleView(
                    context: Context,
                    index: Int
                ): IPagerTitleView {
                    val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                    colorTransitionPagerTitleView.normalColor =
                        resources.getColor(R.color.c999999)
                    colorTransitionPagerTitleView.selectedColor =
                        resources.getColor(R.color.c4A78FF)
                    colorTransitionPagerTitleView.text = tabList[index]
                    // A tap sets the pager page directly. The binding below then moves the
                    // indicator to match.
                    colorTransitionPagerTitleView.setOnClickListener {
                        marketingVp.currentItem = index
                    }
                    return colorTransitionPagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    val linePagerIndicator = LinePagerIndicator(context)
                    linePagerIndicator.setColors(resources.getColor(R.color.c4A78FF))
                    // The indicator line's width follows the selected title's text width.
                    linePagerIndicator.mode =
                        LinePagerIndicator.MODE_WRAP_CONTENT
                    return linePagerIndicator
                }
            }
            marketingTab.navigator = it
            // Forwards the pager's scroll and page-selection events to the strip. It must run
            // after the navigator is assigned to marketingTab.
            ViewPagerHelper.bind(marketingTab, marketingVp)
        }
    }

}
