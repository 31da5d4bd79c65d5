/*
 * Shows a customer-entry screen with two tabbed pages, a search-input page and a not-input page,
 * hosted in a view pager. Callers open it through one of two start methods, either with a list of
 * orders or with a record id marked as an update. initFragment builds both fragments and the tab
 * strip. initData then passes the launch extras to whichever fragment references exist at that
 * point. The activity also hides the soft keyboard when a touch lands outside the focused text
 * field.
 */
package com.dravabex.seller.user_input

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.order.entry.OrderEntry
import com.dravabex.seller.phrases.adapter.QuickPhrasesAdapter
import com.dravabex.seller.user_input.fragment.NotInputFragment
import com.dravabex.seller.user_input.fragment.SearchInputFragment

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_user_input.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class UserInputActivity : BaseActivity() {
    /**
     * Each start overload writes its own set of extras: FROM_UPDATE false with the order list, or
     * FROM_UPDATE true with the record id. initData reads them back under the same keys.
     */
    companion object{
        const val CHOOSE_SHOP_LIST = "choose_shop_list"
        const val FROM_UPDATE = "from_update"
        const val ORDER_RECORD_ID = "order_record_id"
        fun start(context: Context, list: List<OrderEntry>) {
            val intent = Intent(context, UserInputActivity::class.java)
            // The cast needs the passed list to be Serializable at runtime, and it selects the
            // Serializable overload of putExtra.
            intent.putExtra(CHOOSE_SHOP_LIST, list as Serializable)
            intent.putExtra(FROM_UPDATE, false)
            context.startActivity(intent)
        }
        fun start(context: Context, recordId:String) {
            val intent = Intent(context, UserInputActivity::class.java)
            intent.putExtra(FROM_UPDATE,true)
            intent.putExtra(ORDER_RECORD_ID,recordId)
            context.startActivity(intent)
        }
    }
    /**
     * element and notInputFragment point to the two pages and are assigned in initFragment; the
     * getters and setters let other code read or replace them.
     */
    private var element: SearchInputFragment? = null

    fun getElement(): SearchInputFragment? {
        return element
    }

    fun setElement(element: SearchInputFragment?) {
        this.element = element
    }

    private var recordId = ""
    private var notInputFragment: NotInputFragment? = null

    fun getNotInputFragment(): NotInputFragment? {
        return notInputFragment
    }

    fun setNotInputFragment(notInputFragment: NotInputFragment?) {
        this.notInputFragment = notInputFragment
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_user_input
    }

    override fun initView() {
        super.initView()
        userInputTitleBar.setTitle("客户录入")
        initFragment()
    }

    override fun initData() {
        super.initData()
        val intent = intent
        // Without braces, this if governs the whole if/else below, so an intent lacking
        // FROM_UPDATE leaves both fragments untouched.
        if(intent!= null && intent.hasExtra(FROM_UPDATE))
        if(intent.getBooleanExtra(FROM_UPDATE,false)){
            recordId = intent.getStringExtra(ORDER_RECORD_ID)
            // These safe calls reach the fragments only if initFragment has already assigned them;
            // while both are null, the launch data is skipped without error.
            element?.setRecordId(recordId)
            notInputFragment?.setRecordId(recordId)
        }else if(intent.hasExtra(CHOOSE_SHOP_LIST)){
            val list = intent?.getSerializableExtra(CHOOSE_SHOP_LIST) as MutableList<OrderEntry>
            element?.setOrderList(list)
            notInputFragment?.setOrderList(list)
        }
    }

    /**
     * mAdapter shares this list, so initFragment fills it and then calls notifyDataSetChanged so
     * the adapter picks up the pages.
     */
    private val mFragments: ArrayList<Fragment> = ArrayList()
    private val mAdapter = QuickPhrasesAdapter(supportFragmentManager, mFragments)
    /**
     * tabList and mFragments are filled in the same order, so tab index i titles fragment i.
     */
    internal val tabList = ArrayList<String>()//Tab集合

    private fun initFragment() {
        // These titles must stay in step with the fragments added below, because the navigator
        // indexes tabList by the same position the pager uses.
        tabList.add("搜索录入")
        tabList.add("暂不录入")
        element = SearchInputFragment.newInstance()
        mFragments.add(element!!)
        notInputFragment = NotInputFragment.newInstance()
        mFragments.add(notInputFragment!!)
        bingTabVp()
        mAdapter.notifyDataSetChanged()
    }

    private var commonNavigator: CommonNavigator? = null

    private fun bingTabVp() {
        userInputVp.adapter = mAdapter
        userInputVp.currentItem = 0
        commonNavigator = CommonNavigator(this)
        // A limit of 2 keeps both pages alive off screen, so switching tabs does not recreate
        // either fragment.
        userInputVp.offscreenPageLimit = 2
        commonNavigator?.isAdjustMode = true
        commonNavigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView: ColorTransitionPagerTitleView =
                    ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = resources.getColor(R.color.c999999)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.c4A78FF)
                simplePagerTitleView.setText(tabList[index])
                // Clicking a title moves the pager, and ViewPagerHelper.bind sends pager scrolls
                // back to the tab strip, so the two stay in step.
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        userInputVp.currentItem = index
                    }
                })
                return simplePagerTitleView
            }

            override fun getCount(): Int {
                // Both branches return tabList.size: 2 after initFragment, 0 before it.
                return if (tabList.isEmpty()) 0 else tabList.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(resources.getColor(R.color.c4A78FF))
                indicator.mode = 1
                return indicator
            }
        }
        userInputTab.navigator = commonNavigator
        ViewPagerHelper.bind(userInputTab, userInputVp)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, so the keyboard is hidden at the start of a tap; the event
        // still goes on to super for normal handling.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (isShouldHideKeyboard(v, ev)) {
                val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The non-null assertion holds because isShouldHideKeyboard returns true only for
                // a non-null EditText.
                imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && (v is EditText)) {
            // getLocationInWindow fills l with the view's left and top in window coordinates;
            // right and bottom follow by adding the width and height.
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left: Int = l.get(0)
            val top: Int = l.get(1)
            val bottom: Int = top + v.height
            val right: Int = left + v.getWidth()
            // The comparisons are strict, so a touch exactly on the border counts as outside.
            // Example: a field at left 100, top 200, width 300, height 50 spans x 100 to 400 and y
            // 200 to 250. A touch at (150, 220) is inside and returns false, while (150, 300) is
            // outside and returns true.
            return !(event.x > left && (event.x < right
                    ) && event.y > top && (event.y < bottom))
        }
        // 如果焦点不是EditText则忽略
        return false
    }
}
