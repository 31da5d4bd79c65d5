/*
 * Shows a ranked list of performance figures for a chosen date range, scope and metric, and asks
 * the server again whenever any of these changes. initView registers the activity as click handler
 * for four headers and attaches MyDataAdapter to the list. initData sets the first range to the
 * current week, requests data, and then builds ten week ranges and ten month ranges for the date
 * picker. Each header click opens a popup whose listener updates searchType, contentType,
 * dateState or startTime/endTime and then calls getData. getData clears the adapter, relabels the
 * metric header and fills the list when the response arrives. The option lists for the mode, scope
 * and metric popups are filled only on a successful non-null response, so they stay empty until
 * then.
 */
package com.dravabex.seller.activity

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.adapter.MyDataAdapter
import com.dravabex.seller.model.MyDataList
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.NumberUtils
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.view.ListDatePopupWindow
import com.dravabex.seller.view.ListPopupWindow
import com.dravabex.seller.view.recyclerview.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_my_data_detail.*

import java.util.Locale

class MyDataDetailActivity: BaseActivity(), View.OnClickListener {

    /**
     * Codes used as popup item ids; searchType and contentType values are passed straight to
     * getMyDataDetail. All three groups start at 1, so the same number means different things in
     * each group.
     */
    companion object {
        //1-周 2-月
        private var DATE_WEEK = 0x01
        private var DATE_MONTH = 0x02

        //1-门店 2-公司
        private var TYPE_SHOP = 0x01
        private var TYPE_COMPANY = 0x02

        /**
         * Metric codes; getData treats only 1 and 4 as money values when configuring the adapter.
         */
        private var CONTENT_TYPE_SELL_MONEY = 0x01
        private var CONTENT_TYPE_ADD_WECHAT = 0x02
        private var CONTENT_TYPE_CHAT_CONSUMER = 0x03
        private var CONTENT_TYPE_CONSUMER_PRICE = 0x04
        private var CONTENT_TYPE_ALL_ORDER = 0x05
        private var CONTENT_TYPE_CONSUMER_ORDER = 0x06

        /**
         * Starts the screen with no extras, so scope, metric and mode always begin from the
         * defaults below.
         */
        fun start(context: Context) {
            val intent = Intent(context, MyDataDetailActivity::class.java)
            context.startActivity(intent)
        }
    }


    /**
     * Current selections, passed to each ListPopupWindow as its selected id and compared against
     * the tapped item to skip refetching an unchanged choice.
     */
    private var searchType = TYPE_SHOP //1-门店 2-公司
    private var contentType = CONTENT_TYPE_SELL_MONEY
    private var dateState = DATE_WEEK //1-周 2-月

    /**
     * Option lists for the mode, scope and metric popups; they are cleared and refilled in
     * onSuccess.
     */
    private val weekMonth = ArrayList<ListPopupWindow.ItemInfo>()
    private val shopCompany = ArrayList<ListPopupWindow.ItemInfo>()
    private val contentTypes = ArrayList<ListPopupWindow.ItemInfo>()


    /**
     * Millisecond bounds sent with every request; set by initData, by a mode switch and by a date
     * pick.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0

    /**
     * Index 0 is the current week or month ending at the moment initData ran; indices 1 to 9 step
     * back one period each.
     */
    private val weekItemInfos = ArrayList<ListDatePopupWindow.ItemInfo>()
    private val monthItemInfos = ArrayList<ListDatePopupWindow.ItemInfo>()

    private var adapter: MyDataAdapter? = null

    /**
     * Last non-null response; its rank, money and list fill the summary views and the adapter.
     */
    private var mMyDataList: MyDataList? = null

    override fun initView() {
        titleBar.setTitle("业绩排行")
        tvWeekMonth.setOnClickListener(this)
        tvDateValue.setOnClickListener(this)
        tvShopCompany.setOnClickListener(this)
        llType.setOnClickListener(this)

        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL
                , 1, resources.getColor(R.color.cEAEAEA)))
        // The adapter is non-null from here on; getData dereferences it with !!, so getData must
        // run after initView.
        adapter = MyDataAdapter(mActivity)
        recyclerView.adapter = adapter
    }

    /**
     * Also records the current time as endTime, so the current-period items end at that moment
     * rather than at the period's end.
     */
    override fun initData() {
        val start = TimeUtils.getWeekFirstDay()
        val startMonth = TimeUtils.getMonthFirstDay()
        startTime = start
        endTime = System.currentTimeMillis()
        // Label shows both bounds as yyyy.MM.dd joined by " - ".
        tvDateValue.text = String.format(Locale.CHINA, "%s - %s", TimeUtils.getDateStr(startTime, "yyyy.MM.dd"),
                TimeUtils.getDateStr(endTime, "yyyy.MM.dd"))

        getData()

        weekItemInfos.add(ListDatePopupWindow.ItemInfo(start, endTime, true))
        monthItemInfos.add(ListDatePopupWindow.ItemInfo(startMonth, endTime, true, true))
        // Adds nine earlier periods to each list, giving ten entries in each.
        var i = 1
        while (i <= 9) {
            // Each week is 604,800,000 ms; for i = 1 the range starts one week before the current
            // week's first day and ends 1000 ms before the current week begins, so neighbouring
            // ranges do not overlap.
            val weekStart = start - i.toLong() * 7 * 24 * 60 * 60 * 1000
            weekItemInfos.add(ListDatePopupWindow.ItemInfo(weekStart, weekStart + 7 * 24 * 60 * 60 * 1000 - 1000))
            val monthStart = TimeUtils.getMonthFirstDay(-i)
            // The end uses a month offset one higher than the start's, taken from
            // TimeUtils.getMonthLastDay.
            monthItemInfos.add(ListDatePopupWindow.ItemInfo(monthStart, TimeUtils.getMonthLastDay(-i + 1), false, true))
            i += 1
        }
    }

    /**
     * Uses the current searchType, contentType and range, so callers update those fields first and
     * then call this.
     */
    fun getData() {
        val useMoney = contentType == CONTENT_TYPE_SELL_MONEY || contentType == CONTENT_TYPE_CONSUMER_PRICE
        // Passes a null list before the request so the adapter already knows whether rows show
        // money; useMoney is captured here and reused when the response arrives.
        adapter!!.setData(useMoney, null)
        // The header text follows contentType; a code outside 1 to 6 leaves the label empty.
        if (contentType == CONTENT_TYPE_SELL_MONEY) {
            tvType.text = "销售额"
        } else if (contentType == CONTENT_TYPE_ADD_WECHAT) {
            tvType.text = "加微信"
        } else if (contentType == CONTENT_TYPE_CHAT_CONSUMER) {
            tvType.text = "沟通客户"
        } else if (contentType == CONTENT_TYPE_CONSUMER_PRICE) {
            tvType.text = "客单价"
        } else if (contentType == CONTENT_TYPE_ALL_ORDER) {
            tvType.text = "客单数"
        } else if (contentType == CONTENT_TYPE_CONSUMER_ORDER) {
            tvType.text = "客单量"
        } else {
            tvType.text = ""
        }
        HttpRequest.getInstance().getMyDataDetail(startTime, endTime, searchType, contentType, object : ResponseObjectCallback<MyDataList>(MyDataList::class.java) {
            override fun onSuccess(response: MyDataList?) {
                // Skips view updates once the activity is finishing, because the response can
                // arrive after the user has left.
                if (this@MyDataDetailActivity.isFinishing) {
                    return
                }
                // A null response changes nothing further: the list stays as set above and the
                // popup options keep their previous contents.
                if(response != null) {
                    mMyDataList = response
                    // Clearing first stops every refresh from appending a second copy of each
                    // option.
                    weekMonth.clear()
                    shopCompany.clear()
                    contentTypes.clear()
                    weekMonth.add(ListPopupWindow.ItemInfo(DATE_WEEK, "一周"))
                    weekMonth.add(ListPopupWindow.ItemInfo(DATE_MONTH, "一月"))
                    // A storeType of 1 selects the first of the two labels for the local scope;
                    // the scope header is set to that same label.
                    if (mMyDataList!!.storeType == 1) {
                        shopCompany.add(ListPopupWindow.ItemInfo(TYPE_SHOP, "本部门"))
                        tvShopCompany.text = "本部门"
                    } else {
                        shopCompany.add(ListPopupWindow.ItemInfo(TYPE_SHOP, "本店"))
                        tvShopCompany.text = "本店"
                    }
                    shopCompany.add(ListPopupWindow.ItemInfo(TYPE_COMPANY, "公司"))
                    contentTypes.add(ListPopupWindow.ItemInfo(CONTENT_TYPE_SELL_MONEY, "销售额"))
                    contentTypes.add(ListPopupWindow.ItemInfo(CONTENT_TYPE_ADD_WECHAT, "加微信"))
                    contentTypes.add(ListPopupWindow.ItemInfo(CONTENT_TYPE_CHAT_CONSUMER, "沟通客户"))
                    contentTypes.add(ListPopupWindow.ItemInfo(CONTENT_TYPE_CONSUMER_PRICE, "客单价"))
                    contentTypes.add(ListPopupWindow.ItemInfo(CONTENT_TYPE_ALL_ORDER, "客单数"))
                    contentTypes.add(ListPopupWindow.ItemInfo(CONTENT_TYPE_CONSUMER_ORDER, "客单量"))

                    // Rank is formatted with %d; money is shortened by
                    // NumberUtils.getMaxOneDecimal and prefixed with ¥.
                    tvRanking.setText("我是" + String.format(Locale.CHINA, "第%d名", mMyDataList!!.rank)) //当前排名
                    tvCustomerMoney.setText("客单价" + String.format(Locale.CHINA, "¥%s", NumberUtils.getMaxOneDecimal(mMyDataList!!.money))) //客单价
                    adapter!!.setData(useMoney, mMyDataList!!.list)
                }
            }

            // Failure is only logged; the list keeps whatever getData set before the request.
            override fun onFail(code: Int, message: String) {
                if (this@MyDataDetailActivity.isFinishing) {
                    return
                }
                LogUtils.e(code.toString() + ", " + message)
            }
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_my_data_detail
    }

    /**
     * For the mode, scope and first date branch, the tapped header turns blue (c4A78FF), the
     * others turn grey (c666666), and the popup drops down beneath it.
     */
    override fun onClick(v: View) {
        val i = v.id
        if (i == R.id.tvWeekMonth) {
            tvShopCompany.setTextColor(resources.getColor(R.color.c666666))
            tvWeekMonth.setTextColor(resources.getColor(R.color.c4A78FF))
            tvDateValue.setTextColor(resources.getColor(R.color.c666666))
            val popupWindow = ListPopupWindow(mActivity, weekMonth, dateState, object : ListPopupWindow.ClickListener {
                override fun onClick(item: ListPopupWindow.ItemInfo) {
                    // Picking the current mode again does nothing, so there is no redundant
                    // request.
                    if (dateState != item.id) {
                        dateState = item.id
                        // Switching mode resets the range to entry 0 of the matching list, with
                        // endTime moved to now and not to the stored end.
                        if (dateState == DATE_WEEK) {
                            startTime = weekItemInfos[0].start
                            endTime = System.currentTimeMillis()
                            tvDateValue.text = weekItemInfos[0].content
                        } else {
                            startTime = monthItemInfos[0].start
                            endTime = System.currentTimeMillis()
                            tvDateValue.text = monthItemInfos[0].content
                        }
                        // Marks entry 0 selected in both lists so the date picker matches the
                        // range just chosen; tvDateValue shows that entry's content.
                        resetDateValueItems()
                        tvWeekMonth.text = item.content
                        getData()
                    }
                }
            })
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            } else {
                popupWindow.showAsDropDown(tvWeekMonth)
            }
        } else if (i == R.id.tvShopCompany) {
            tvShopCompany.setTextColor(resources.getColor(R.color.c4A78FF))
            tvWeekMonth.setTextColor(resources.getColor(R.color.c666666))
            tvDateValue.setTextColor(resources.getColor(R.color.c666666))
            val popupWindow = ListPopupWindow(mActivity, shopCompany, searchType, object : ListPopupWindow.ClickListener {
                override fun onClick(item: ListPopupWindow.ItemInfo) {
                    // Only a different scope triggers a refetch; the header shows the chosen
                    // item's text.
                    if (searchType != item.id) {
                        searchType = item.id
                        tvShopCompany.setText(item.content)
                        getData()
                    }
                }
            })
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            } else {
                popupWindow.showAsDropDown(tvShopCompany)
            }
        } else if (i == R.id.tvDateValue) {
            // The date picker offers weeks or months depending on the current mode.
            if (dateState == DATE_WEEK) {
                tvShopCompany.setTextColor(resources.getColor(R.color.c666666))
                tvWeekMonth.setTextColor(resources.getColor(R.color.c666666))
                tvDateValue.setTextColor(resources.getColor(R.color.c4A78FF))

                val popupWindow = ListDatePopupWindow(mActivity, weekItemInfos, object : ListDatePopupWindow.ClickListener {
                    override fun onClick(item: ListDatePopupWindow.ItemInfo) {
                        // Items are matched by identity, so exactly one entry becomes selected and
                        // getData runs once even if two entries share equal values.
                        for (info in weekItemInfos) {
                            if (info === item) {
                                info.isSelected = true
                                startTime = info.start
                                endTime = info.end
                                tvDateValue.text = info.content
                                getData()
                            } else {
                                info.isSelected = false
                            }
                        }
                    }
                })
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                } else {
                    popupWindow.showAsDropDown(tvDateValue)
                }
            } else if (dateState == DATE_MONTH) {
                val popupWindow = ListDatePopupWindow(mActivity, monthItemInfos, object : ListDatePopupWindow.ClickListener {
                    override fun onClick(item: ListDatePopupWindow.ItemInfo) {
                        for (info in monthItemInfos) {
                            if (info === item) {
                                info.isSelected = true
                                startTime = info.start
                                endTime = info.end
                                tvDateValue.text = info.content
                                getData()
                            } else {
                                info.isSelected = false
                            }
                        }
                    }
                })
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                } else {
                    popupWindow.showAsDropDown(tvDateValue)
                }
            }
        } else if (i == R.id.llType) {
            // The metric header label is updated inside getData, not here.
            val popupWindow = ListPopupWindow(mActivity, contentTypes, contentType, object : ListPopupWindow.ClickListener {
                override fun onClick(item: ListPopupWindow.ItemInfo) {
                    if (contentType != item.id) {
                        contentType = item.id
                        getData()
                    }
                }
            })
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            } else {
                popupWindow.showAsDropDown(llType)
            }
            popupWindow.showAsDropDown(llType)
        }
    }

    /**
     * Assumes both lists are non-empty, which holds after initData has built them.
     */
    private fun resetDateValueItems() {
        for (info in weekItemInfos) {
            info.isSelected = false
        }
        weekItemInfos[0].isSelected = true
        for (info in monthItemInfos) {
            info.isSelected = false
        }
        monthItemInfos[0].isSelected = true
    }
}
