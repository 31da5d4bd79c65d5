/*
 * Shows the seller's customer list in a RecyclerView with a letter sidebar and sort tabs. It has
 * two modes. When ORDER_TYPE equals DEFAULT_TYPE, it shows rows cached in the local database,
 * sorted by pinyin and split into letter sections. Otherwise it pages the list from
 * CustomerViewModel, using page, size, type and orderBy built by requestParams. The sort tabs
 * exist twice: once in the adapter's header view and once in a floating bar
 * (defaultHeaderOrderLl). Both sets of handlers share the fields type and orderBy and the
 * selected-colour state of the header TextViews, then call autoRefresh so the refresh listener can
 * fetch again.
 */
package com.dravabex.seller.customer_list

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPUtils
import com.dravabex.common.base.BaseFragment
import com.dravabex.common.base.Constants
import com.dravabex.seller.R
import com.dravabex.seller.customer.entry.SCustomerEntry
import com.dravabex.seller.database.CustomerDBHelper
import com.dravabex.seller.database.table.CustomerListTable
import com.dravabex.seller.fragment.adapter.CustomerListAdapter
import com.dravabex.seller.fragment.model.CustomerViewModel
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.utils.LanguageConvent
import com.dravabex.seller.view.sidebar.SCustomerScrollerAdapter
import com.dravabex.seller.view.sidebar.ScrollerListener

import java.util.Collections
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.default_customer_list.*
import org.jetbrains.anko.startActivity

class DefaultCustomerFragment : BaseFragment() {
    companion object {
        /**
         * Marker value for ORDER_TYPE. While ORDER_TYPE holds it, refresh does no network call and
         * the list comes from default_. It is not one of the type codes sent to the server.
         */
        const val DEFAULT_TYPE = 1000
        const val DEFAULT_MONEY = 1
        const val DEFAULT_NUMBER = 4
        const val DEFAULT_TIME = 0
        /**
         * DEFAULT_TIME_UP and DEFAULT_TIME_DOWN are the two orderBy values for every sort type,
         * including money, not only for time.
         */
        const val DEFAULT_TIME_UP = 0
        const val DEFAULT_TIME_DOWN = 1
    }

    lateinit var mCustomerViewModel: CustomerViewModel
    /**
     * mShouldScroll and mToPosition hold a pending jump. smoothMoveToPosition sets them when the
     * target is below the visible range, and the onScrolled listener in bindEvent clears them once
     * it has aligned the target row to the top.
     */
    var mShouldScroll = false
    var mShowChoose = false
    var mToPosition = 0
    var scrollerAdapter: SCustomerScrollerAdapter? = null
    var type = DEFAULT_TIME//排序类型 0最近一次下单 4下单次数 3 下单金额
    var orderBy = DEFAULT_TIME_DOWN//排序      0 正序 1 反序

    private var page = 1
    private var size = 20
    var mProgrammaticScroll = true
    /**
     * Nothing here changes it; it stays DEFAULT_TYPE unless code outside this class assigns it, so
     * it selects the local-list mode on start.
     */
    var ORDER_TYPE = DEFAULT_TYPE

    var mList: ArrayList<SCustomerEntry> = ArrayList()
    /**
     * default_ holds entries built from the database rows in defaultList. initDefaultList copies
     * it into mList each time, so the cached data is converted only once.
     */
    private var default_: ArrayList<SCustomerEntry> = ArrayList()
    private var defaultList = ArrayList<CustomerListTable>()
    var layoutManager: LinearLayoutManager? = null
    /**
     * Positions are adapter positions, so they count the header view. Example: the first row of
     * mList is at position 1 when there is one header view. The first and last visible positions
     * are read from the attached children, so the method needs at least one child laid out.
     */
    fun smoothMoveToPosition(position: Int) {
        val firstItem: Int = customRecyclerView.getChildLayoutPosition(customRecyclerView.getChildAt(0))
        val lastItem: Int = customRecyclerView.getChildLayoutPosition(customRecyclerView.getChildAt(customRecyclerView.childCount - 1))
        if (position < 0) {
            customRecyclerView.scrollToPosition(0)
        } else if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            customRecyclerView.scrollToPosition(position)
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            val movePosition = position - firstItem
            // Guards getChildAt, which returns null outside 0 until childCount.
            if (movePosition in 0 until customRecyclerView.childCount) {
                val top = customRecyclerView.getChildAt(movePosition).top

                // smoothScroll 不能实现平滑滚动时的解决办法 上 和下 要接着调用
                customRecyclerView.smoothScrollBy(0, top)
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            layoutManager?.scrollToPositionWithOffset(position, 0)

            // 这里这个变量是用在RecyclerView滚动监听里面的
            mToPosition = position
            // scrollToPositionWithOffset may finish before the row is laid out at the top. The
            // flag lets the scroll listener correct the offset on the next onScrolled callback.
            mShouldScroll = true
        }
    }

    /**
     * Sorts in place by the pinyin of the remark, falling back to the name when the remark is
     * empty. A null name counts as an empty string, so such entries sort first.
     */
    private fun sortCustomerList(customers: MutableList<SCustomerEntry>) {
        Collections.sort(customers) { o1, o2 ->
            val name1 = if (TextUtils.isEmpty(o1.t?.remark)) o1.t?.name else o1.t?.remark
            val name2 = if (TextUtils.isEmpty(o2.t?.remark)) o2.t?.name else o2.t?.remark
            LanguageConvent.getPinYin(name1 ?: "").compareTo(LanguageConvent.getPinYin(name2 ?: ""))
        }
    }

    fun getData() {
        mCustomerViewModel.refresh(requestParams())
    }

    /**
     * Inserts one header entry before the first customer of each letter, walking Constants.letters
     * in order. Example: sorted [Ann, Bob, Ben] with letters A and B gives [A, Ann, B, Bob, Ben].
     * This needs the list to be sorted first, because only the first match gets a header. A letter
     * with no match gets no header. Entries whose t is null are skipped, so earlier inserted
     * headers are never matched again.
     */
    private fun initScroll(list: MutableList<SCustomerEntry>) {
        sortCustomerList(list)
        for (letter in Constants.letters) {
            for (i in list.indices) {
                if (list[i].t != null && letter == getFirstChar(if (TextUtils.isEmpty(list[i].t.remark)) list[i].t.name else list[i].t.remark)) {
                    list.add(i, SCustomerEntry(true, letter))
                    break
                }
            }
        }
        // The sidebar highlight starts at section 0 whatever the first letter in the list is. The
        // scroll listener then corrects it on the first scroll.
        customBubbleScroller.visibility = View.VISIBLE
        customBubbleScroller.setSectionScrollAdapter(scrollerAdapter)
        customBubbleScroller.showSectionHighlight(0)
        // Removing before adding stops the listener from being registered twice, because
        // initScroll runs again every time initDefaultList rebuilds the list.
        customRecyclerView.removeOnScrollListener(mSectionScrollListener)
        customRecyclerView.addOnScrollListener(mSectionScrollListener)
    }

    /**
     * Maps the first visible adapter position back to an mList index by subtracting the header
     * count. It then highlights that row's letter in the sidebar. While the header view is on top,
     * the index is negative and nothing changes.
     */
    private val mSectionScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // 按第一个可见项高亮侧边字母
            val position = (layoutManager?.findFirstVisibleItemPosition() ?: return) - mAdapter.headerLayoutCount
            if (position !in mList.indices) {
                return
            }
            val entry = mList[position]
            // A header entry already carries its letter. A customer row derives the letter the
            // same way initScroll did, so the two always agree.
            val letter = if (entry.isHeader) entry.header else getFirstChar(if (TextUtils.isEmpty(entry.t?.remark)) entry.t?.name else entry.t?.remark)
            // A letter that is not in Constants.letters, such as "#" or " " if they are absent
            // there, gives -1 and leaves the highlight as it was.
            val section = Constants.letters.indexOf(letter)
            if (section >= 0) {
                customBubbleScroller.showSectionHighlight(section)
            }
        }
    }

    /**
     * Returns " " for a null or empty name. Otherwise it returns the first character of the pinyin
     * when that is an ASCII letter (case kept), or "#" for anything else, such as a digit.
     */
    private fun getFirstChar(name: String?): String {
        var first = " "
        if (name != null && name.isNotEmpty()) {
            first = "" + LanguageConvent.getPinYin(name)[0]
            val pattern = Pattern.compile("[a-zA-Z]")
            first = if (pattern.matcher(first).matches()) {
                first + ""
            } else {
                "#"
            }
        }
        return first
    }

    /**
     * Sidebar taps are section indexes into Constants.letters. A tap jumps to that letter's header
     * entry in mList and only highlights the letter if the list has such a header.
     */
    private val mScrollerListener: ScrollerListener = object : ScrollerListener {
        override fun onSectionClicked(sectionPosition: Int) {
            if (sectionPosition !in Constants.letters.indices) {
                return
            }
            val letter = Constants.letters[sectionPosition]
            val position = mList.indexOfFirst { it.isHeader && it.header == letter }
            if (position >= 0) {
                customBubbleScroller.showSectionHighlight(sectionPosition)
                // The header view count is added back because smoothMoveToPosition works in
                // adapter positions.
                smoothMoveToPosition(position + mAdapter.headerLayoutCount)
            }
        }

        override fun onScrollPositionChanged(percentage: Float, sectionPosition: Int) {
            // Dragging along the sidebar is handled the same as tapping each section it passes.
            onSectionClicked(sectionPosition)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) {

        }
    }

    /**
     * The layout manager must be set before the adapter is used. The header view is added here and
     * passed on, because bindEvent looks up the sort tabs inside it.
     */
    override fun initViewGrated(view: View) {
        customBubbleScroller.setScrollerListener(mScrollerListener)
        layoutManager = LinearLayoutManager(context)
        customRecyclerView.layoutManager = layoutManager
        customRecyclerView.adapter = mAdapter
        val mHeaderView =
            LayoutInflater.from(this.context).inflate(R.layout.s_customer_header, null)
        mAdapter.addHeaderView(mHeaderView)
        customerEmpty.setTipContent("你还没有被分配微信客户\n请联系管理员或店长")
        customerEmpty.setTipImage(R.drawable.ic_customer_list_empty)
        // The handlers bound here use mCustomerViewModel only when they fire. So it is enough for
        // onActivityCreated to assign it before any user action or refresh.
        bindEvent(mHeaderView)
    }

    /**
     * Builds default_ from the database, then fills the list from one of the two sources.
     * Observation is tied to viewLifecycleOwner, so updates stop when the view is destroyed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mCustomerViewModel = ViewModelProviders.of(this).get(CustomerViewModel::class.java)
        // Rows are read when nothing is cached yet or when the "first_start" preference is true.
        if (defaultList.isEmpty() || SPUtils.getInstance().getBoolean("first_start")) {
            defaultList.addAll(CustomerDBHelper.getCustomer())
            for (customer: CustomerListTable in defaultList) {
                // Each database row becomes a customer entry with -1 in the fifth CustomerInfo
                // argument; the remaining fields are copied from the row.
                default_.add(
                    SCustomerEntry(
                        CustomerInfo(
                            customer.id,
                            customer.name,
                            customer.remark,
                            customer.avatar,
                            -1,
                            customer.accountId
                        )
                    )
                )
            }
        }
        if (ORDER_TYPE == DEFAULT_TYPE) {
            initDefaultList()
        } else {
            mCustomerViewModel.refresh(requestParams())
        }
        //监听数据改变
        mCustomerViewModel.customerList.observe(viewLifecycleOwner, CustomerDataObserver(this))
    }

    /**
     * Works on mList in place rather than replacing it, because mAdapter was built around this
     * same list object. A new list would not be shown.
     */
    fun initDefaultList() {
        mList.clear()
        mList.addAll(default_)
        initScroll(mList)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Refresh resets to page 1 and load-more advances the page first. Example: on page 2,
     * load-more requests page 3, and a refresh then requests page 1 again. The page is changed
     * before the request is made, so it advances even if the load fails.
     */
    fun requestParams(isLoad: Boolean = false): HashMap<String, String> {
        if (isLoad) {
            page++
        } else {
            page = 1
        }
        val hashMap = HashMap<String, String>()
        hashMap["page"] = page.toString()
        hashMap["size"] = size.toString()
        hashMap["type"] = type.toString()
        hashMap["orderBy"] = orderBy.toString()
        return hashMap
    }

    /**
     * The initializer runs when the fragment is constructed and captures mList. That works only
     * because mList is declared, and so initialized, before this property.
     */
    val mAdapter =
        CustomerListAdapter(R.layout.s_customer_list_item, R.layout.item_customer_sort, mList, 1)

    private fun bindEvent(mHeaderView: View) {
        customSRL.setOnLoadMoreListener {
            mCustomerViewModel.onLoad(requestParams(true))
        }
        customSRL.setOnRefreshListener {
            // In local-list mode there is nothing to fetch, so the pull indicator is closed at
            // once. This is also what autoRefresh from a sort tab ends in while ORDER_TYPE is
            // DEFAULT_TYPE.
            if (ORDER_TYPE == DEFAULT_TYPE) {
                customSRL.finishRefresh()
                return@setOnRefreshListener
            }
            mCustomerViewModel.refresh(requestParams())
        }
        // The floating sort bar appears only when scrolling stops with the header view scrolled
        // off (first visible position above 0). It is hidden again on every scroll step, so it
        // shows only while the list is still. It is used only in local-list mode.
        customRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (ORDER_TYPE != DEFAULT_TYPE) {
                    return
                }
                if (layoutManager?.findFirstVisibleItemPosition() ?: 0 > 0) {
                    defaultHeaderOrderLl.visibility = View.VISIBLE
                } else {
                    defaultHeaderOrderLl.visibility = View.GONE
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (defaultHeaderOrderLl.visibility == View.VISIBLE) {
                    defaultHeaderOrderLl.visibility = View.GONE
                }
                // Finishes the jump started by smoothMoveToPosition: once the target is the first
                // visible row, it scrolls by that child's top offset so the row sits flush at the
                // top.
                if (mShouldScroll && mToPosition == layoutManager?.findFirstVisibleItemPosition()) {
                    mShouldScroll = false
                    val m = mToPosition - layoutManager!!.findFirstVisibleItemPosition()
                    if (m >= 0 && m < customRecyclerView.childCount) {
                        val child = customRecyclerView.getChildAt(m)
                        customRecyclerView.scrollBy(0, child.top)
                    }
                }
            }
        })
        val defaultLL = mHeaderView.findViewById<ConstraintLayout>(R.id.defaultLL)
        val roomLL = mHeaderView.findViewById<ConstraintLayout>(R.id.lateOrderTimeLL)
        val historyLL = mHeaderView.findViewById<ConstraintLayout>(R.id.historyLL)
        val collectionLL = mHeaderView.findViewById<ConstraintLayout>(R.id.customerCollectionCL)

        val defaultHeaderOrderTv = mHeaderView.findViewById<TextView>(R.id.defaultHeaderOrderTv)
        val headerOrderTimeTv = mHeaderView.findViewById<TextView>(R.id.headerOrderTimeTv)

        val headerOrderTimeLL = mHeaderView.findViewById<LinearLayout>(R.id.headerOrderTimeLL)
        val headerOrderNumberLL = mHeaderView.findViewById<LinearLayout>(R.id.headerOrderNumberLL)
        val headerOrderMoneyLL = mHeaderView.findViewById<LinearLayout>(R.id.headerOrderMoneyLL)

        val headerOrderTimeIv = mHeaderView.findViewById<ImageView>(R.id.headerOrderTimeIv)
        val headerOrderNumberIv = mHeaderView.findViewById<ImageView>(R.id.headerOrderNumberIv)
        val headerOrderMoneyIv = mHeaderView.findViewById<ImageView>(R.id.headerOrderMoneyIv)

        val headerOrderNumberTv = mHeaderView.findViewById<TextView>(R.id.headerOrderNumberTv)
        val headerOrderMoneyTv = mHeaderView.findViewById<TextView>(R.id.headerOrderMoneyTv)

        headerOrderMoneyLL.setOnClickListener {
            // The toggle branch runs only while the money tab holds the selected colour.
            // Otherwise the money tab is selected and orderBy keeps its value.
            if (headerOrderMoneyTv.textColors.defaultColor != Color.parseColor("#ff4487fa")
            ) {
                initHeaderMoney(
                    defaultHeaderOrderTv,
                    headerOrderNumberTv,
                    headerOrderMoneyTv,
                    headerOrderTimeIv,
                    headerOrderNumberIv,
                    headerOrderMoneyIv
                )
            } else {
                // Example: while money is selected and orderBy is DEFAULT_TIME_DOWN (1), a tap
                // sets it to DEFAULT_TIME_UP (0) with an up arrow, and the next tap sets it back
                // to 1.
                orderBy = if (orderBy == DEFAULT_TIME_UP) {
                    headerOrderMoneyIv.setImageDrawable(resources.getDrawable(R.drawable.ic_arrow_down))
                    DEFAULT_TIME_DOWN
                } else {
                    headerOrderMoneyIv.setImageDrawable(resources.getDrawable(R.drawable.ic_arrow_up))
                    DEFAULT_TIME_UP
                }
            }
            // Money sorting sends type 3, not DEFAULT_MONEY.
            type = 3
            customSRL.autoRefresh()
        }
        // This tab only restyles the tabs. It leaves type and the list as they are and starts no
        // refresh.
        defaultHeaderOrderTv.setOnClickListener {
            initHeaderOrder(
                defaultHeaderOrderTv,
                headerOrderTimeTv,
                headerOrderNumberTv,
                headerOrderMoneyTv,
                headerOrderTimeIv,
                headerOrderNumberIv,
                headerOrderMoneyIv
            )
        }

        // Selecting by order count first shows the local list again, then refreshes with type
        // DEFAULT_NUMBER.
        headerOrderNumberLL.setOnClickListener {
            initHeaderOrderNumber(
                headerOrderTimeTv,
                defaultHeaderOrderTv,
                headerOrderNumberTv,
                headerOrderMoneyTv,
                headerOrderTimeIv,
                headerOrderMoneyIv,
                headerOrderNumberIv
            )
            customSRL.autoRefresh()
        }

        headerOrderTimeLL.setOnClickListener {
            initHeaderOrderTime(
                headerOrderTimeTv,
                defaultHeaderOrderTv,
                headerOrderNumberTv,
                headerOrderMoneyTv,
                headerOrderNumberIv,
                headerOrderMoneyIv,
                headerOrderTimeIv
            )
            customSRL.autoRefresh()
        }

        // Mirrors the header's money tab from the floating bar. The selected test still reads the
        // header's money TextView, while the arrow change here goes to the floating bar's icon.
        customOrderMoneyLL.setOnClickListener {
            if (headerOrderMoneyTv.textColors.defaultColor != Color.parseColor("#ff4487fa")
            ) {
                initHeaderMoney(
                    defaultHeaderOrderTv,
                    headerOrderNumberTv,
                    headerOrderMoneyTv,
                    headerOrderTimeIv,
                    headerOrderNumberIv,
                    headerOrderMoneyIv
                )
            } else {
                orderBy = if (orderBy == DEFAULT_TIME_UP) {
                    customOrderMoneyIv.setImageDrawable(resources.getDrawable(R.drawable.ic_arrow_down))
                    DEFAULT_TIME_DOWN
                } else {
                    customOrderMoneyIv.setImageDrawable(resources.getDrawable(R.drawable.ic_arrow_up))
                    DEFAULT_TIME_UP
                }
            }
            type = 3
            customSRL.autoRefresh()
        }

        customHeaderOrderTv.setOnClickListener {
            initHeaderOrder(
                defaultHeaderOrderTv,
                headerOrderTimeTv,
                headerOrderNumberTv,
                headerOrderMoneyTv,
                headerOrderTimeIv,
                headerOrderNumberIv,
                headerOrderMoneyIv
            )
        }
        customOrderNumberLL.setOnClickListener {
            initHeaderOrderNumber(
                headerOrderTimeTv,
                defaultHeaderOrderTv,
                headerOrderNumberTv,
                headerOrderMoneyTv,
                headerOrderTimeIv,
                headerOrderMoneyIv,
                headerOrderNumberIv
            )
            customSRL.autoRefresh()
        }
        customOrderTimeLL.setOnClickListener {
            initHeaderOrderTime(
                headerOrderTimeTv,
                defaultHeaderOrderTv,
                headerOrderNumberTv,
                headerOrderMoneyTv,
                headerOrderNumberIv,
                headerOrderMoneyIv,
                headerOrderTimeIv
            )
            customSRL.autoRefresh()
        }
        defaultLL.setOnClickListener {
            activity?.startActivity<CustomerCollectionActivity>()
        }
        roomLL.setOnClickListener {
            activity?.startActivity<AddCustomer1Activity>()
        }
        historyLL.setOnClickListener {
            activity?.startActivity<CustomerHistoryActivity>()
        }
        collectionLL.setOnClickListener {
            activity?.startActivity<CustomerCollectionActivity>()
        }
        // Opens the detail screen with the tapped mList entry as the "customer" extra.
        mAdapter.setOnItemClickListener { _, _, position ->
            activity?.startActivity<CustomerInfoActivity>(
                "customer" to mList[position]
            )
        }
    }

    /**
     * Greys the time tabs of both the header and the floating bar. The header's time TextView is
     * looked up through the adapter because it is not passed in. Only the money text gets the
     * selected colour; the arrow icons keep their drawables.
     */
    fun initHeaderMoney(
        defaultHeaderOrderTv: TextView,
        headerOrderNumberTv: TextView,
        headerOrderMoneyTv: TextView,
        headerOrderTimeIv: ImageView,
        headerOrderNumberIv: ImageView,
        headerOrderMoneyIv: ImageView
    ) {
        defaultHeaderOrderTv.isSelect(false)
        customOrderTimeTv.isSelect(false)
        mAdapter.headerLayout?.findViewById<TextView>(R.id.headerOrderTimeTv)?.isSelect(false)
        headerOrderNumberTv.isSelect(false)
        headerOrderMoneyTv.isSelect(true)
    }

    /**
     * Marks the default tab as selected and resets all three header arrows to the neutral
     * drawable.
     */
    fun initHeaderOrder(
        defaultHeaderOrderTv: TextView,
        headerOrderTimeTv: TextView,
        headerOrderNumberTv: TextView,
        headerOrderMoneyTv: TextView,
        headerOrderTimeIv: ImageView,
        headerOrderNumberIv: ImageView,
        headerOrderMoneyIv: ImageView
    ) {
        defaultHeaderOrderTv.isSelect(true)
        headerOrderTimeTv.isSelect(false)
        headerOrderNumberTv.isSelect(false)
        headerOrderMoneyTv.isSelect(false)

        headerOrderTimeIv.setImageDrawable(resources.getDrawable(R.drawable.ic_default_order))
        headerOrderNumberIv.setImageDrawable(resources.getDrawable(R.drawable.ic_default_order))
        headerOrderMoneyIv.setImageDrawable(resources.getDrawable(R.drawable.ic_default_order))
    }

    fun initHeaderOrderNumber(
        headerOrderTimeTv: TextView,
        defaultHeaderOrderTv: TextView,
        headerOrderNumberTv: TextView,
        headerOrderMoneyTv: TextView,
        headerOrderTimeIv: ImageView,
        headerOrderMoneyIv: ImageView,
        headerOrderNumberIv: ImageView
    ) {
        headerOrderTimeTv.isSelect(false)
        defaultHeaderOrderTv.isSelect(false)
        headerOrderNumberTv.isSelect(true)
        headerOrderMoneyTv.isSelect(false)
        // The list is rebuilt from default_ before type is set, so the local list shows until the
        // refresh that the caller starts returns data.
        initDefaultList()
        type = DEFAULT_NUMBER
    }

    fun initHeaderOrderTime(
        headerOrderTimeTv: TextView,
        defaultHeaderOrderTv: TextView,
        headerOrderNumberTv: TextView,
        headerOrderMoneyTv: TextView,
        headerOrderNumberIv: ImageView,
        headerOrderMoneyIv: ImageView,
        headerOrderTimeIv: ImageView
    ) {
        // Only the header's TextViews change here. The floating bar's time text keeps its colour.
        headerOrderTimeTv.isSelect(true)
        defaultHeaderOrderTv.isSelect(false)
        headerOrderNumberTv.isSelect(false)
        headerOrderMoneyTv.isSelect(false)
        type = DEFAULT_TIME
    }

    /**
     * The selected colour also serves as state. The money handlers compare headerOrderMoneyTv's
     * colour to it, so changing this value means changing those comparisons too.
     */
    fun TextView.isSelect(isSelect: Boolean) {
        if (isSelect) {
            setTextColor(Color.parseColor("#ff4487fa"))
        } else {
            setTextColor(Color.parseColor("#ff666666"))
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.default_customer_list
    }
}
