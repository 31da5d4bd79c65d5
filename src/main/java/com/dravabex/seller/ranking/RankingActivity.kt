/*
 * Shows a seller's ranking screen, where three pop-up pickers choose a date range, a scope and a
 * ranking metric. Each pick updates the matching field and reloads through
 * rankingViewModel.getRankingList(requestParams()). The query state lives in startTime, endTime,
 * searchType and contentType, and requestParams turns these fields into strings. initData creates
 * the view model, sends the first request and observes rankingList. Each RankingData it delivers
 * fills the medal icon, rank number, avatar and metric header, then refills the list shared with
 * the adapter.
 */
package com.dravabex.seller.ranking

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.ranking.adapter.RankingAdapter
import com.dravabex.seller.ranking.entry.PopItemData
import com.dravabex.seller.ranking.entry.RankingData
import com.dravabex.seller.ranking.entry.RankingInfo
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.NumberUtils
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.utils.getTodayEnd
import com.dravabex.seller.utils.getTodayStart
import com.dravabex.seller.utils.getWeekLastDay
import com.dravabex.seller.view.titlebar.BackTitleBar
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

class RankingActivity: BaseActivity() {

    companion object {
        const val WEEK = 1
        const val MONTH = 2
        /**
         * These numbers are what searchType holds and what requestParams sends under the
         * searchType key.
         */
        const val SEARCH_TYPE_STORE = 1
        const val SEARCH_TYPE_COMPANY = 2

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, RankingActivity::class.java))
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_ranking
    }

    /**
     * The same list object is given to RankingAdapter and is refilled in place by the observer,
     * followed by notifyDataSetChanged, so no new adapter is created per response.
     */
    private val mList: MutableList<RankingInfo> = mutableListOf()
    val adapter = RankingAdapter(mList)

    /**
     * Holds the last response from rankingList and stays null until the first one arrives. The
     * metric picker reads it to redraw the header without waiting for a new request.
     */
    var rankingData: RankingData? = null

    /**
     * 1 is the store, 2 is the company, matching SEARCH_TYPE_STORE and SEARCH_TYPE_COMPANY.
     */
    var searchType = 1 // 1:本店，2:全公司
    var contentType = 1 // 排名类型 1 按销售额 2 按加微信 3 按沟通客户 4 按客单价 5 按客单数 6 按客单量
        // 1 按销售额 4 按客单价：字段销售额（money）, 2 按加微信 3 按沟通客户 5 按客单数 6 按客单量：字段单数（num）

    private var startTime: Long = getTodayStart()
    /**
     * The default range runs from today's start to today's end, matching the 日 entry that starts
     * selected in typeList.
     */
    private var endTime: Long = getTodayEnd()

    override fun initView() {
        super.initView()

        findViewById<BackTitleBar>(R.id.titleBar).apply {
            setTitle("排行")
        }

        findViewById<RecyclerView>(R.id.rankingRv).apply {
            layoutManager = LinearLayoutManager(mActivity)
        }
        findViewById<RecyclerView>(R.id.rankingRv).apply {
            adapter = this@RankingActivity.adapter
        }

        bindEvent()
    }

    private fun bindEvent() {
        // Date picker: shows the picked name in the header, then chooseMonth sets the range and
        // reloads.
        findViewById<ConstraintLayout>(R.id.rankingHeaderDateCL).setOnClickListener {
            PopItemDialog(this, typeList, resources.getDimensionPixelSize(R.dimen.dp_71))
                .show(it)
                .setCallback { item ->
                    findViewById<TextView>(R.id.rankingHeaderDate).text = item.name
                    chooseMonth(item)
            }
        }
        findViewById<ConstraintLayout>(R.id.rankingHeaderStoreCL).setOnClickListener {
            PopItemDialog(this, storeList, resources.getDimensionPixelSize(R.dimen.dp_71))
                .show(it)
                .setCallback { item ->
                    findViewById<TextView>(R.id.rankingHeaderStore).text = item.name

                    // 本店 1 本司 2
                    for (temp in storeList) {
                        // Flags only the entry whose name equals the tapped name, so at most one
                        // scope stays selected.
                        temp.isSelect = temp.name == item.name
                    }
                    // Any name other than 本店 maps to company, so 本店 gives 1 and 本司 gives 2.
                    searchType = if ("本店" == item.name) {
                        SEARCH_TYPE_STORE
                    } else {
                        SEARCH_TYPE_COMPANY
                    }
                    rankingViewModel.getRankingList(requestParams())
                }
        }

        findViewById<ConstraintLayout>(R.id.llType).setOnClickListener {
            PopItemDialog(this, conditionsList, resources.getDimensionPixelSize(R.dimen.dp_71))
                .show(it)
                .setCallback { item ->
                    findViewById<TextView>(R.id.tvType).text = item.name
                    // The header is redrawn from the previous response before the reload. Ids 1
                    // and 4 show money with a ¥ prefix, while 2, 3, 5 and 6 show num; for example,
                    // picking 加微信 with num 12 shows 加微信:12.
                    when (item.id) {
                        1, 4 -> {
                            findViewById<TextView>(R.id.rankingHeaderTag).apply {
                                text = StringBuilder().apply {
                                    append("${item.name}:")
                                    append(
                                        String.format(
                                            Locale.CHINA,
                                            "¥%s",
                                            NumberUtils.getMaxOneDecimal(rankingData?.money.toString().trim())
                                        )
                                    )
                                }.toString()
                            }
                        }
                        2,
                        3,
                        5,
                        6 -> {
                            findViewById<TextView>(R.id.rankingHeaderTag).apply {
                                text = StringBuilder().apply {
                                    append("${item.name}:")
                                    append(rankingData?.num.toString().trim())
                                }.toString()
                            }
                        }
                    }

                    // contentType is taken from the entry matched by name, so it equals item.id,
                    // and adapter.rankingData gets the same id.
                    for (temp in conditionsList) {
                        temp.isSelect = temp.name == item.name
                        if (temp.isSelect) {
                            contentType = temp.id
                            findViewById<TextView>(R.id.conditionsTv).text = item.name
                            adapter.rankingData = item.id
                        }
                    }
                    // Reloads only after contentType is set, since requestParams reads it at call
                    // time.
                    rankingViewModel.getRankingList(requestParams())
            }
        }
    }

    /**
     * 选择排行日期，日，周，月
     */
    fun chooseMonth(item: PopItemData) {
        // Every branch ends the range at today's end; only the start changes. 日 starts today, 月
        // starts at TimeUtils.getMonthFirstDay(), and any other name, which is 周 in typeList,
        // starts at getWeekLastDay(Date()).
        when (item.name) {
            "日" -> {
                startTime = getTodayStart()
                endTime = getTodayEnd()
            }
            "月" -> {
                startTime = TimeUtils.getMonthFirstDay()
                endTime = getTodayEnd()
            }
            else -> {
                startTime = getWeekLastDay(Date())
                endTime = getTodayEnd()
            }
        }
        // Reloads with the new range and the current scope and metric.
        rankingViewModel.getRankingList(requestParams())
    }

    /**
     * 选择本店，本司
     */
    fun chooseSearchType(searchType: Int) {

    }

    override fun initData() {
        super.initData()

        // rankingViewModel is lateinit and assigned only here, so the click handlers that call it
        // must not run before initData.
        rankingViewModel = ViewModelProviders.of(this).get(RankingViewModel::class.java)
        rankingViewModel.getRankingList(requestParams())
        // Each delivered RankingData is stored in rankingData first, so later metric picks format
        // the header from it.
        rankingViewModel.rankingList.observe(this, Observer<RankingData> {

            rankingData = it
            val rank = it.rank

            // Ranks 1 to 3 show the golden, silver or copper icon; any other rank hides the icon
            // with GONE, so it takes no layout space.
            when (rank) {
                1 -> {
                    findViewById<ImageView>(R.id.rankingTagIv).apply {
                        visibility = View.VISIBLE
                        setImageResource(R.drawable.ic_icon_ranking_golden)
                    }
                }
                2 -> {
                    findViewById<ImageView>(R.id.rankingTagIv).apply {
                        visibility = View.VISIBLE
                        setImageResource(R.drawable.ic_icon_ranking_silver)
                    }
                }
                3 -> {
                    findViewById<ImageView>(R.id.rankingTagIv).apply {
                        visibility = View.VISIBLE
                        setImageResource(R.drawable.ic_icon_ranking_copper)
                    }
                }
                else -> {
                    findViewById<ImageView>(R.id.rankingTagIv).apply {
                        visibility = View.GONE
                    }
                }
            }
            // The number is shown for every rank, including ranks that have no medal.
            findViewById<TextView>(R.id.rankingOrderTv).text = it.rank.toString()

            // The avatar is loaded only when LoginController returns a user; otherwise the image
            // view keeps what it had.
            LoginController.getUser()?.let { user ->
                ImageLoadUtils.loadCircleImage(ImageBuilder(this, user.avatar, findViewById<ImageView>(R.id.rankingIv)))
            }

            // Uses the same formatting as the metric picker, driven by whichever conditionsList
            // entry is flagged selected, so the header tracks both the current metric and the
            // latest response.
            for (temp in conditionsList) {
                if (temp.isSelect) {
                    when (temp.id) {
                        1, 4 -> {
                            findViewById<TextView>(R.id.rankingHeaderTag).apply {
                                text = StringBuilder().apply {
                                    append("${temp.name}:")
                                    append(
                                        String.format(
                                            Locale.CHINA,
                                            "¥%s",
                                            NumberUtils.getMaxOneDecimal(it.money.toString().trim())
                                        )
                                    )
                                }.toString()
                            }
                        }
                        2,
                        3,
                        5,
                        6 -> {
                            findViewById<TextView>(R.id.rankingHeaderTag).apply {
                                text = StringBuilder().apply {
                                    append("${temp.name}:")
                                    append(it.num.toString().trim())
                                }.toString()
                            }
                        }
                    }
                }
            }

            // Clears the list and then adds the new rows, so rows from a previous range, scope or
            // metric never mix with new ones.
            mList.clear()
            if (it != null) {
                mList.addAll(it.list)
            }
            adapter.notifyDataSetChanged()
        })
    }

    lateinit var rankingViewModel: RankingViewModel

    /**
     * Builds a new map on each call from the current fields. With the defaults it holds today's
     * start and end as strings, searchType "1" and contentType "1".
     */
    fun requestParams(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["start"] = startTime.toString()
        params["end"] = endTime.toString()
        params["searchType"] = searchType.toString()
        params["contentType"] = contentType.toString()
        return params
    }

    /**
     * Backing data for the three pickers. Their isSelect flags record the current choice in the
     * scope and metric lists, and the observer reads the metric list.
     */
    var typeList = ArrayList<PopItemData>()
    var storeList = ArrayList<PopItemData>()
    var conditionsList = ArrayList<PopItemData>()

    /**
     * Runs during construction, after the property initializers above it. Each list starts with
     * only its first entry marked selected, matching the initial today range, searchType and
     * contentType.
     */
    init {
        typeList.add(PopItemData("日", 0, 0, 1, true))
        typeList.add(PopItemData("周", 0, 0, 2, false))
        typeList.add(PopItemData("月", 0, 0, 3, false))

        storeList.add(PopItemData("本店", 0, 0, 1, true))
        storeList.add(PopItemData("本司", 0, 0, 2, false))

        conditionsList.add(PopItemData("销售额", 0, 0, 1, true))
        conditionsList.add(PopItemData("加微信", 0, 0, 2, false))
        conditionsList.add(PopItemData("沟通客户", 0, 0, 3, false))
        conditionsList.add(PopItemData("客单价", 0, 0, 4, false))
        conditionsList.add(PopItemData("客单数", 0, 0, 5, false))
        conditionsList.add(PopItemData("客单量", 0, 0, 6, false))
    }
}
