/*
 * Shows a paged list of goods recommended for one consumer, with a keyword search and an animated
 * search mode. initData reads the consumer id from the intent extras and runs a first refresh
 * through getData. getData fetches one page in a coroutine on mainScope. A refresh replaces the
 * list, a load-more appends to it, and the finally block always toggles the empty view and redraws
 * the list. Touching the search field calls toSearchState(true), which slides the title bar up.
 * Each text change runs a refresh with the new keyword. Cancel or back calls toSearchState(false),
 * which clears the text and fetches again, so page, keyword, dataJob and isSearchState are shared
 * by all these paths.
 */
package com.dravabex.seller.goods.recommend

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.customer.entry.customer_details.GoodsRecommendEntity
import com.dravabex.seller.goods.adapter.RecommendGoodsAdapter
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.utils.ScreenUtils
import com.dravabex.seller.utils.SoftKeyboardUtils

import kotlinx.android.synthetic.main.activity_recommend_goods.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RecommendGoodsActivity : BaseActivity() {

    companion object {
        var RECOMMEND_CONSUMER_ID = "recommend_consumer_id"
        var RECOMMEND_FROM_ID = "recommend_from_id"

        /**
         * Puts consumerId and fromId into the intent as Int extras; fromId is 1 unless the caller
         * passes another value.
         */
        fun start(context: Context, consumerId: Int, fromId: Int = 1) {
            context.startActivity(Intent(context, RecommendGoodsActivity::class.java).apply {
                putExtra(RECOMMEND_CONSUMER_ID, consumerId)
                putExtra(RECOMMEND_FROM_ID, fromId)
            })
        }
    }

    /**
     * Stays 0 until initData runs, and becomes -1 when the intent has no consumer extra.
     */
    private var consumerId = 0
    private var isSearchState = false

    private val mList = arrayListOf<GoodsRecommendEntity>()
    private val mAdapter = RecommendGoodsAdapter(mList, R.layout.item_goods_recommend_activity, null, 100)
    /**
     * The next page to request. A refresh resets it to 1 and each successful response adds one, so
     * a refresh asks for page 1 and leaves page at 2, and the next load-more asks for page 2 and
     * leaves it at 3.
     */
    private var page = 1
    private var size = 20
    private var keyword = ""
    private var isLoadData = true;
    /**
     * The latest request. A refresh cancels it before starting, so results from an older keyword
     * cannot land after newer ones.
     */
    private var dataJob: Job? = null

    override fun initData() {
        super.initData()
        showLoadingDialog(true)
        consumerId = intent.getIntExtra(RECOMMEND_CONSUMER_ID, -1)
        getData()
    }

    /**
     * isLoad false means refresh from page 1; true means append the next page. The keyword is sent
     * as given, and an empty string asks for the unfiltered list.
     */
    private fun getData(isLoad: Boolean = false, keyword: String = "") {
        if (!isLoad) page = 1
        // A load-more while a refresh is pending waits for it: the refresh replaces the list.
        if (isLoad && dataJob?.isActive == true) {
            mRecommendRefresh.finishLoadMore()
            return
        }
        // A cancelled job ends in its catch and finally blocks, so it still updates the empty view
        // and the adapter with the list as it stands.
        dataJob?.cancel()
        dataJob = mainScope.launch {
            try {
                val params = HashMap<String, String>().apply {
                    put("consumerId", consumerId.toString())
                    put("keyword", keyword)
                    put("page", page.toString())
                    // The label is needed because plain size inside apply resolves to the
                    // HashMap's own size.
                    put("size", this@RecommendGoodsActivity.size.toString())
                }
                // Only code 0 changes the list or page; any other code leaves both as they were.
                val data = HttpHelper.getShoppingGuiDeData.getRecommendGoods(params).await()
                if (data.code == 0) {
                    val recommendGoods = data.data.list
                    if (isLoad) {
                        //load
                        page++
                        mRecommendRefresh.finishLoadMore()
                        mList.addAll(recommendGoods)
                        // Example: 20 items already shown and 20 received gives an insert range
                        // starting at 20 with count 20.
                        mAdapter.notifyItemRangeInserted(
                            mList.size - recommendGoods.size,
                            recommendGoods.size
                        )
                    } else {
                        //refresh
                        mList.clear()
                        if (recommendGoods.isNotEmpty()) {
                            mList.addAll(recommendGoods)
                        }
                        page++
                    }
                }
            } catch (e: Exception) {
                // a failed request keeps the current list
            } finally {
                // Ends the load-more spinner on every path, including failed or cancelled
                // requests, so the footer does not stay spinning.
                if (isLoad) mRecommendRefresh.finishLoadMore()
                if (mList.size == 0) {
                    mGREmpty.visibility = View.VISIBLE
                    mGRTv.visibility = View.GONE
                } else {
                    mGRTv.visibility = View.VISIBLE
                    mGREmpty.visibility = View.GONE
                }

                // Dismisses only when a loading dialog exists; the first load in initData is the
                // one that shows it.
                mLoadingDialog?.run {
                    dismissLoadingDialog()
                }

                mAdapter.notifyDataSetChanged()
            }
        }
    }


    override fun initView() {
        super.initView()
        titleBar.setTitle("推荐给他")
        titleBar.findViewById<View>(R.id.textTitleBarLine).visibility = View.GONE
        mGREmpty.setTipContent("暂无商品推荐")
        mGREmpty.setTipImage(R.drawable.ic_default_empty)
        mGRRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mGRRv.adapter = mAdapter
        // Pull-to-refresh is off; refreshes come only from text changes and leaving search mode,
        // while the footer drives load-more with the current keyword.
        mRecommendRefresh.setEnableRefresh(false)
        mRecommendRefresh.setOnLoadMoreListener { getData(true, keyword) }
        bindEvent()


    }

    private fun bindEvent() {
        // A tap on the right-hand clear icon empties the field and consumes the event; emptying it
        // fires onTextChanged, which refreshes with no keyword. Any other touch enters search mode
        // and returns false so the field still gets focus.
        etSearch.setOnTouchListener { v, event ->
            val clearIcon: Drawable? = etSearch.compoundDrawables[2]

            //进行了点击
            val imgRight20 =
                mActivity.resources.getDimensionPixelOffset(R.dimen.dp_20)
            if (clearIcon != null) {
                //点击的X坐标大于可以点击的区域
                if (event.x > etSearch.width - imgRight20 - etSearch.compoundDrawables[2].bounds.width()) {
                    etSearch.setText("")
                    return@setOnTouchListener true
                }
            }
            //输入框聚焦时执行动画
            if (!isSearchState) {
                toSearchState(true)
            }
            false
        }
        // Consumes the keyboard search action without fetching, because every text change already
        // ran a search.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Rebuilds the drawables on each change: the search icon always, the clear icon only
            // while text is present. Then it stores the keyword and starts a refresh, cancelling
            // the previous one.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val iconSearch =
                    mActivity.resources.getDrawable(com.dravabex.seller.R.drawable.icon_edit_search)
                iconSearch.setBounds(0, 0, iconSearch.minimumWidth, iconSearch.minimumHeight)
                var iconClear: Drawable? = null
                if (!TextUtils.isEmpty(s)) {
                    iconClear =
                        mActivity.resources.getDrawable(com.dravabex.seller.R.drawable.icon_edit_clear)
                    iconClear!!.setBounds(0, 0, iconClear.minimumWidth, iconClear.minimumHeight)
                }
                keyword = s.toString()
                getData(false, keyword)
                etSearch.setCompoundDrawables(
                    iconSearch, null, iconClear, null
                )
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        tvCancel.setOnClickListener {
            toSearchState(false)
        }
    }

    /**
     * Back first leaves search mode and only closes the screen when search mode is already off.
     */
    override fun onBackPressed() {
        if (isSearchState) {
            toSearchState(false)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Animates a value between 0 and -dp50 over 300 ms. Each frame sets the title bar's top
     * margin, the back icon's left margin and the field's width from that one value, so all three
     * move together.
     */
    private fun toSearchState(isSearchState: Boolean) {
        this.isSearchState = isSearchState
        val dp15 = resources.getDimensionPixelOffset(R.dimen.dp_15)
        val dp35 = resources.getDimensionPixelOffset(R.dimen.dp_35)
        val dp50 = resources.getDimensionPixelOffset(R.dimen.dp_50)
        val dp90 = resources.getDimensionPixelOffset(R.dimen.dp_90)
        val begin: Int
        val end: Int
        val beginSearchWidth: Int
        if (isSearchState) {
            etSearch.isCursorVisible = true
            mGRTv.visibility = View.GONE
            beginSearchWidth =
                ScreenUtils.getScreenSize()[0] - resources.getDimensionPixelOffset(R.dimen.dp_30)
            mGREmpty.visibility = View.GONE
            end = 0 - dp50
            begin = 0
        } else {
            mGRTv.visibility = View.VISIBLE
            etSearch.isCursorVisible = false
            // Clearing the text already fires a refresh through onTextChanged; the getData call
            // below cancels that one and starts an unfiltered refresh.
            etSearch.setText("")
            beginSearchWidth = ScreenUtils.getScreenSize()[0] - dp50 * 2 - dp15
            begin = 0 - dp50
            SoftKeyboardUtils.closeSoftKeyboard(etSearch)
            getData()
            end = 0
        }
        val layoutParams = titleBar.layoutParams as LinearLayout.LayoutParams
        val ivParams = ivSearchBack.layoutParams as LinearLayout.LayoutParams
        val etParams = etSearch.layoutParams as LinearLayout.LayoutParams
        val animator = ValueAnimator.ofInt(begin, end)
        animator.duration = 300
        animator.addUpdateListener {
            val number = it.animatedValue as Int
            layoutParams.topMargin = number
            titleBar.layoutParams = layoutParams
            // At number 0 this gives -dp35, hiding the back icon to the left; at -dp50 it gives 0.
            // The icon slides in as the title bar slides up.
            ivParams.leftMargin = dp35 * (0 - number - dp50) / dp50
            ivSearchBack.layoutParams = ivParams
            // On entering, the width shrinks linearly from screen width minus dp30 at number 0 to
            // that minus dp90 at -dp50. On leaving, it grows from screen width minus 2*dp50 minus
            // dp15 by up to dp90.
            if (isSearchState) etParams.width =
                beginSearchWidth + dp90 * (number) / dp50 else etParams.width =
                beginSearchWidth + dp90 * (dp50 + number) / dp50
            etSearch.layoutParams = etParams
            // On the last frame, both directions leave only the search icon on the left and drop
            // any clear icon.
            if (number == end) {
                val iconSearch =
                    mActivity.resources.getDrawable(com.dravabex.seller.R.drawable.icon_edit_search)
                iconSearch.setBounds(0, 0, iconSearch.minimumWidth, iconSearch.minimumHeight)
                if (isSearchState) {
                    etSearch.setCompoundDrawables(
                        iconSearch,
                        null, null, null
                    )
                } else {
                    etSearch.setCompoundDrawables(
                        iconSearch,
                        null, null, null
                    )
                }
            }
        }
        animator.start()
    }


    override fun getLayoutRes() = R.layout.activity_recommend_goods
}
