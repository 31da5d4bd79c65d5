/*
 * Holds the three tab fragments in a ViewPager, with their order fixed by the TAB_ constants. Tab
 * highlighting is kept in step with the pager both from swipes and from taps. The tab requested in
 * the intent is shown both on creation and when a later start() reuses this instance. The drawer
 * menu shows the stored user and is refreshed through EventBus while the screen lives.
 */
package com.dravabex.seller.activity

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.controller.UpgradeManager
import com.dravabex.seller.customer_list.SCustomerFragment
import com.dravabex.seller.event.UserInfoChangeEvent
import com.dravabex.seller.fragment.SGrassFragment
import com.dravabex.seller.fragment.home.SHomeFragment
import com.dravabex.seller.fragment.home.interfaces.OpenLayoutDrawerInterface
import com.dravabex.seller.menu.FeedbackActivity
import com.dravabex.seller.menu.PersonalDataActivity
import com.dravabex.seller.menu.WechatStatusActivity
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.view.ExitDialog
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.layout_menu.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen: the home, customer and grass tabs over a bottom tab bar, and the drawer menu
 * (layout_menu) that the home tab opens from the avatar. Its start checks for a newer version.
 */
class MainActivity : BaseActivity(), OpenLayoutDrawerInterface {

    companion object {
        const val TAB_HOME = 0
        const val TAB_CUSTOMER = 1
        const val TAB_GRASS = 2
        private const val KEY_TAB = "key_tab"

        fun start(context: Context) {
            start(context, TAB_HOME)
        }

        /**
         * An open main screen is brought back (the screens above it close) and switched to the tab.
         */
        fun start(context: Context, tab: Int) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(KEY_TAB, tab)
            // With CLEAR_TOP plus SINGLE_TOP, an existing instance is not recreated. It gets the
            // intent in onNewIntent, which switches the tab.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }

    private val fragments = ArrayList<Fragment>()
    private val tabs = ArrayList<TextView>()

    override fun getLayoutRes(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        val homeFragment = SHomeFragment.newInstance()
        // The home tab calls openDrawer on this activity through that interface.
        homeFragment.setOpenLayoutDrawerInterface(this)
        fragments.add(homeFragment)
        fragments.add(SCustomerFragment())
        fragments.add(SGrassFragment())

        // The tabs list is filled in the same order as fragments, so index i of each list, and
        // TAB_ constant i, name the same page.
        tabs.add(mainTabHome)
        tabs.add(mainTabCustomer)
        tabs.add(mainTabGrass)

        // The pager tells each fragment through setUserVisibleHint when it becomes the shown tab.
        mainViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount(): Int = fragments.size
        }
        // A limit equal to the page count keeps the other two pages alive, so switching tabs never
        // destroys and recreates them.
        mainViewPager.offscreenPageLimit = fragments.size
        mainViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        // A tap only moves the pager; the highlighting then follows through onPageSelected.
        tabs.forEachIndexed { index, tab ->
            tab.setOnClickListener { mainViewPager.currentItem = index }
        }
        // showTab calls selectTab itself because setting currentItem to the page already shown,
        // such as 0 on a fresh start, fires no onPageSelected.
        showTab(intent.getIntExtra(KEY_TAB, TAB_HOME))

        initMenu()
        // Registered here and unregistered in onDestroy, so user-change events only arrive while
        // the menu views exist.
        EventBus.getDefault().register(this)
        UpgradeManager(this).checkVersion(false)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls read the new tab rather than the one from
        // creation.
        setIntent(intent)
        showTab(intent.getIntExtra(KEY_TAB, TAB_HOME))
    }

    private fun showTab(tab: Int) {
        // Any out-of-range tab falls back to home: with three fragments, 5 or -1 both show page 0.
        val index = if (tab in 0 until fragments.size) tab else TAB_HOME
        mainViewPager.currentItem = index
        selectTab(index)
    }

    private fun selectTab(position: Int) {
        tabs.forEachIndexed { index, tab ->
            tab.setTextColor(resources.getColor(if (index == position) R.color.c4A78FF else R.color.c999999))
        }
    }

    /**
     * Shows or hides the bottom tab bar; the grass tab hides it while its choice panel is open.
     */
    fun setVisibilityTab(visible: Boolean) {
        mainTabLL.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun openDrawer() {
        mainDrawerLayout.openDrawer(Gravity.START)
    }

    private fun closeDrawer() {
        mainDrawerLayout.closeDrawer(Gravity.START)
    }

    /**
     * Each menu item closes the drawer before opening its screen or dialog, so the drawer is
     * already shut when the user comes back.
     */
    private fun initMenu() {
        setMenuUser()
        menuPersonalTv.setOnClickListener {
            closeDrawer()
            PersonalDataActivity.start(this)
        }
        menuWechatTv.setOnClickListener {
            closeDrawer()
            WechatStatusActivity.start(this)
        }
        menuFeedbackTv.setOnClickListener {
            closeDrawer()
            FeedbackActivity.start(this)
        }
        menuExitTv.setOnClickListener {
            closeDrawer()
            ExitDialog(this).show()
        }
    }

    private fun setMenuUser() {
        // getUser may be null, and the safe calls then hand null to the name and store texts and
        // to the image builder. The error drawable is set as the avatar's fallback.
        val user = LoginController.getUser()
        menuNameTv.text = user?.name
        menuStoreTv.text = user?.storeName
        ImageLoadUtils.loadCircleImage(
            ImageBuilder(this, user?.avatar, menuAvatarIv)
                .setError(R.drawable.icon_default_avatar))
    }

    /**
     * The personal data screen posts this after the avatar or the phone changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChangeEvent(event: UserInfoChangeEvent) {
        setMenuUser()
    }

    override fun onBackPressed() {
        // Back closes an open drawer first; only a second press leaves the screen.
        if (mainDrawerLayout.isDrawerOpen(Gravity.START)) {
            mainDrawerLayout.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a screen that is being
        // torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
