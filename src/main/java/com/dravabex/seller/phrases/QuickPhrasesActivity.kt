/*
 * Shows quick phrases for one customer as two swipeable tabs, each backed by a fragment. start
 * converts a CustomerDetailsInfo into a CustomerInfo through CustomerHelper and nests it in a
 * bundle. initData unwraps it, and initFragment fills titleTab and mList in the same order, so
 * title i labels fragment i. bindTabVp then attaches the adapter to the pager and builds a
 * CommonNavigator whose titles and indicator come from titleTab. ViewPagerHelper keeps the tab
 * strip and the pager in step.
 */
package com.dravabex.seller.phrases

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.customer_list.entry.CustomerDetailsInfo
import com.dravabex.seller.customer_list.helper.CustomerHelper
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.phrases.adapter.QuickPhrasesAdapter
import com.dravabex.seller.phrases.fragment.OtherFragment
import com.dravabex.seller.phrases.fragment.UnKnownFragment
import kotlinx.android.synthetic.main.activity_quick_phrases.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class QuickPhrasesActivity : BaseActivity() {

    companion object {

        fun start(context: Context, customerInfo: CustomerDetailsInfo) {
            val intent = Intent(context, QuickPhrasesActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("customerInfo", CustomerHelper.customerToCustomerTable(customerInfo))
            intent.putExtra("customerInfo_bundle", bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Pages for the pager, passed to mQuickPhrasesAdapter when it is built. They are filled later
     * by initFragment, which then calls notifyDataSetChanged.
     */
    private val mList = arrayListOf<Fragment>()

    /**
     * Tab labels, matched by index with mList. The navigator reads its count and its titles from
     * this list.
     */
    val titleTab: ArrayList<String> = arrayListOf()

    private val mQuickPhrasesAdapter = QuickPhrasesAdapter(supportFragmentManager, mList)

    private var commonNavigator: CommonNavigator? = null // 快捷话术tab的导航器

    override fun initView() {
        super.initView()
        this.titleBar.setTitle("快捷话术")
        this.titleBar.findViewById<View>(R.id.textTitleBarLine).visibility = View.GONE
    }

    override fun initData() {
        super.initData()
        val customerInfo =
            intent.getBundleExtra("customerInfo_bundle").getSerializable("customerInfo") as CustomerInfo
        initFragment(customerInfo)
    }

    private fun initFragment(customerInfo: CustomerInfo) {

        // Titles are added in the same order as the fragments below, which keeps each label on its
        // own page.
        titleTab.add("未分类")
        titleTab.add("其他")

        mList.add(UnKnownFragment.initUnKnown(customerInfo))
        mList.add(OtherFragment.initOther(customerInfo))

        bindTabVp()
        // Tells the adapter, which bindTabVp has already attached, that mList now holds two pages.
        mQuickPhrasesAdapter.notifyDataSetChanged()
    }

    // tab绑定Vp
    private fun bindTabVp() {
        this.quickVp.adapter = this.mQuickPhrasesAdapter
        quickVp.currentItem = 0
        this.commonNavigator = CommonNavigator(this)
        this.commonNavigator?.let {
            // Adjust mode makes the title views share the navigator's width instead of scrolling.
            it.isAdjustMode = true
            it.adapter = object : CommonNavigatorAdapter() {
                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                    colorTransitionPagerTitleView.normalColor = resources.getColor(R.color.c999999)
                    colorTransitionPagerTitleView.selectedColor = resources.getColor(R.color.c4A78FF)
                    colorTransitionPagerTitleView.text = titleTab[index]
                    // Tapping a title moves the pager to the same index, which is also the title's
                    // position in titleTab.
                    colorTransitionPagerTitleView.setOnClickListener {
                        quickVp.currentItem = index
                    }
                    return colorTransitionPagerTitleView
                }

                // With the two titles added this returns 2. An empty list gives 0, the same value
                // that size would give.
                override fun getCount(): Int = if (titleTab.isEmpty()) 0 else titleTab.size
                override fun getIndicator(context: Context): IPagerIndicator {
                    val linePagerIndicator = LinePagerIndicator(context)
                    linePagerIndicator.setColors(resources.getColor(R.color.c4A78FF))
                    linePagerIndicator.mode = 1
                    return linePagerIndicator
                }
            }
            // Binding after the navigator has its adapter lets the tab strip follow swipes and
            // page changes of quickVp.
            quickTab.navigator = this.commonNavigator
            ViewPagerHelper.bind(quickTab, quickVp)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_quick_phrases
    }
}
