/*
 * Lists the WeChat accounts that hold the user's customers, using data from a MenuModel ViewModel.
 * The adapter is built in init over the same mList instance that the LiveData observer later
 * clears and refills, so notifyDataSetChanged is enough to redraw it. initData calls
 * fetchDeviceList and then observes wechatList, switching between a count header and an
 * empty-state view.
 */
package com.dravabex.seller.menu

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.menu.adapter.WechatStatusAdapter
import com.dravabex.seller.menu.entry.WechatInfo
import com.dravabex.seller.menu.model.MenuModel
import com.dravabex.seller.view.PageEmptyView
import com.dravabex.seller.view.titlebar.BackTextTitleBar

import java.util.ArrayList

class WechatStatusActivity : BaseActivity() {
    /**
     * Built in init around mList. mList must remain the same object, because the adapter reads it
     * directly rather than receiving new lists.
     */
    private val mAdapter: WechatStatusAdapter
    private lateinit var menuModel: MenuModel
    private val mList: MutableList<WechatInfo>
    override fun getLayoutRes(): Int {
        return R.layout.activity_wechat_status
    }

    override fun initView() {
        super.initView()
        findViewById<PageEmptyView>(R.id.wechatStatusEmpty).setTipImage(R.drawable.ic_customer_list_empty)
        findViewById<PageEmptyView>(R.id.wechatStatusEmpty).setTipContent("你还没有被分配微信客户\n请联系管理员或店长")
        findViewById<BackTextTitleBar>(R.id.wechatStausTitleBar).setTitle("微信状态")
        initRv()
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.wechatStatusRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.wechatStatusRv).adapter = mAdapter
    }

    override fun initData() {
        super.initData()
        // ViewModelProviders.of(this) scopes MenuModel to this activity, so the same instance
        // survives configuration changes.
        menuModel = ViewModelProviders.of(this).get(MenuModel::class.java)
        menuModel.fetchDeviceList()
        // A null emission keeps the earlier rows, and the empty-state check still runs against
        // whatever mList holds.
        menuModel.wechatList.observe(this, Observer { data ->
            if (data != null) {
                findViewById<TextView>(R.id.wechatStatusTv).text = "您负责的客户分布于" + data.list.size + "个微信号"
                mList.clear()
                mList.addAll(data.list)
            }
            // With no rows, the header becomes INVISIBLE and keeps its space, while the empty view
            // is shown.
            if (mList.isEmpty()) {
                findViewById<TextView>(R.id.wechatStatusTv).visibility = View.INVISIBLE
                findViewById<PageEmptyView>(R.id.wechatStatusEmpty).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.wechatStatusTv).visibility = View.VISIBLE
                findViewById<PageEmptyView>(R.id.wechatStatusEmpty).visibility = View.GONE
            }
            mAdapter.notifyDataSetChanged()
        })
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, WechatStatusActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * init runs before any lifecycle callback, so mList and mAdapter already exist when initView
     * and initData use them.
     */
    init {
        mList = ArrayList()
        mAdapter = WechatStatusAdapter(mList)
    }
}
