/*
 * Hosts a pager of three task fragments under a MagicIndicator tab strip. initData sets the title
 * and calls initFragment, which fills the titles and fragments in matching order before binding
 * the pager and navigator. TaskTabNavigatorAdapter reads tabList by index for titles and count,
 * and TaskTabClickListener selects pager pages by the same index, so the two lists must stay
 * aligned.
 */
package com.dravabex.seller.task

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.phrases.adapter.QuickPhrasesAdapter
import com.dravabex.seller.task.fragment.STaskDoneFragment
import com.dravabex.seller.task.fragment.STaskOverdueFragment
import com.dravabex.seller.task.fragment.STaskUnDoneFragment
import com.dravabex.seller.view.titlebar.BackTextTitleBar

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class STaskListActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, STaskListActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var commonNavigator: CommonNavigator? = null

    private val mFragments = ArrayList<Fragment>()
    /**
     * Internal so the navigator adapter can read titles and their count.
     */
    internal val tabList = ArrayList<String>()
    private val mAdapter: QuickPhrasesAdapter

    init {
        // The adapter holds the same mFragments list object, so fragments added later appear after
        // notifyDataSetChanged.
        mAdapter = QuickPhrasesAdapter(supportFragmentManager, mFragments)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_stask_list
    }

    override fun initData() {
        super.initData()
        findViewById<BackTextTitleBar>(R.id.sTaskTitleBar).setTitle("智能任务")
        initFragment()
    }

    private fun initFragment() {
        tabList.add("待办")
        tabList.add("已完成")
        tabList.add("已过期")

        mFragments.add(STaskUnDoneFragment.newInstance())
        mFragments.add(STaskDoneFragment.newInstance())
        mFragments.add(STaskOverdueFragment.newInstance())

        // Binding must follow the list fills because the navigator adapter takes its count from
        // tabList.
        bindTabVP()

        mAdapter.notifyDataSetChanged()
    }

    private fun bindTabVP() {
        findViewById<ViewPager>(R.id.sTaskVp).adapter = mAdapter
        findViewById<ViewPager>(R.id.sTaskVp).currentItem = 0
        commonNavigator = CommonNavigator(this)
        // With tabList holding three titles, a limit of 3 keeps all three fragments alive while
        // switching tabs.
        findViewById<ViewPager>(R.id.sTaskVp).offscreenPageLimit = tabList.size
        commonNavigator?.apply {
            // Adjust mode spreads the titles across the strip's width.
            setAdjustMode(true)
            adapter = TaskTabNavigatorAdapter(this@STaskListActivity)
            this@STaskListActivity.findViewById<MagicIndicator>(R.id.sTaskTab).navigator = this
            // Keeps the indicator's selection and scroll in step with the pager's swipes.
            ViewPagerHelper.bind(
                this@STaskListActivity.findViewById<MagicIndicator>(R.id.sTaskTab),
                this@STaskListActivity.findViewById<ViewPager>(R.id.sTaskVp)
            )
        }
    }
}
