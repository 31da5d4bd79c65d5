/*
 * Lets the user pick customers for a tag from a list grouped by first letter, and returns the
 * picks over EventBus. initData requests the first page through DBCustomerViewModel. Each emission
 * is turned into CustomerInfo rows, pre-checked from the ids passed to start, sorted by first
 * character and interleaved with letter header rows before CustomerListAdapter shows them.
 * selectedConsumerList is shared by both adapters: the main list's checkbox and the avatar strip
 * in ImageAdapter both edit it, and each side refreshes the other. Search mode points the main
 * adapter at searchCustomerList until back is pressed, and either confirm control posts
 * TagConsumerEvent with the selection and finishes.
 */
package com.dravabex.seller.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dravabex.common.base.BaseActivity
import com.dravabex.common.base.Constants
import com.dravabex.seller.R
import com.dravabex.seller.customer.ConsumerDetailActivity
import com.dravabex.seller.database.DBCustomerViewModel
import com.dravabex.seller.database.entry.CustomerList
import com.dravabex.seller.event.TagConsumerEvent
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.LanguageConvent
import com.dravabex.seller.utils.ScreenUtils
import com.dravabex.seller.utils.SoftKeyboardUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.recyclerview.RecycleViewDivider
import com.dravabex.seller.view.sidebar.CustomerScrollerAdapter
import com.dravabex.seller.view.sidebar.ScrollerListener
import com.dravabex.seller.view.titlebar.AutoSearchTitleBar
import com.dravabex.seller.view.titlebar.BackTextTitleBar

import java.util.Collections
import java.util.LinkedList

import org.greenrobot.eventbus.EventBus

/**
 * 标签消费者选择
 */
class TagConsumerSelectActivity : BaseActivity() {

    private lateinit var titleBar: BackTextTitleBar
    private lateinit var searchTitleBar: AutoSearchTitleBar
    private lateinit var llSearch: LinearLayout
    private lateinit var recyclerViewAll: RecyclerView
    private lateinit var tvOK: TextView
    /**
     * Both adapters are inner classes, so they read and change selectedConsumerList and call each
     * other's notify methods directly.
     */
    internal lateinit var customerAdapter: CustomerListAdapter
    internal lateinit var imageAdapter: ImageAdapter
    private var layoutManager: LinearLayoutManager? = null
    //当前是否为搜索状态
    private var isSearchState = false
    //逐字母排序的adapter
    private lateinit var scrollerAdapter: CustomerScrollerAdapter
    /**
     * Written by smoothMoveToPosition, together with mShouldScroll, when the target lies below the
     * last visible row.
     */
    private var mToPosition = 0
    private var mShouldScroll: Boolean = false
    private var mProgrammaticScroll = true
    /**
     * Maps a sidebar section to its adapter position through scrollerAdapter and scrolls there;
     * scrollerAdapter is only assigned in showCustomers once a non-empty list has arrived.
     */
    private val mScrollerListener = object : ScrollerListener {
        override fun onSectionClicked(sectionPosition: Int) {
            smoothMoveToPosition(scrollerAdapter.positionFromSection(sectionPosition))
            mProgrammaticScroll = true
        }

        override fun onScrollPositionChanged(percentage: Float, sectionPosition: Int) {
            smoothMoveToPosition(scrollerAdapter.positionFromSection(sectionPosition))
            mProgrammaticScroll = true
        }
    }
    /**
     * 已经选中的数据
     */
    private lateinit var recyclerViewSelect: RecyclerView
    /**
     * Holds the checked customers. ImageAdapter renders it by index, CustomerListAdapter checks
     * membership with indexOf, and this same list instance is posted in TagConsumerEvent.
     */
    internal val selectedConsumerList: ArrayList<CustomerInfo> = ArrayList()

    //  接口请求变量
    private lateinit var viewModel: DBCustomerViewModel
    private var page = 1
    private var size = 100
    /**
     * The default call resets to page 1, while isLoad = true advances the page first, so
     * successive loads send 2, 3 and so on, each with size 100.
     */
    private fun requestParams(isLoad: Boolean = false) = HashMap<String, String>().apply {
        if (isLoad) page++ else page = 1
        put("page", page.toString())
        // Inside apply, a bare size would be the map's own size.
        put("size", this@TagConsumerSelectActivity.size.toString())
    }

    // 联系人列表
    private var allCustomerList: LinkedList<CustomerInfo> = LinkedList()
    /**
     * Holds at most 20 matches from the latest query and is cleared before every search.
     */
    private val searchCustomerList: MutableList<CustomerInfo> = mutableListOf()


    override fun getLayoutRes(): Int {
        return R.layout.activity_tag_consumer_select
    }

    override fun initView() {
        titleBar = findViewById(R.id.title_bar)
        titleBar.setTitle("添加客户")
        titleBar.setRightText("确定")
        titleBar.setRightStyle(14, Color.WHITE)
        // The title-bar confirm and tvOK below do the same thing: post the current selection and
        // close.
        titleBar.setRightListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                EventBus.getDefault().post(TagConsumerEvent(selectedConsumerList))
                this@TagConsumerSelectActivity.finish()
            }
        })
        searchTitleBar = findViewById(R.id.title_bar_search)
        searchTitleBar.setEditHint("搜索客户")
        // Leaving search restores the normal bars and points the adapter back at the full grouped
        // list; onBackPressed repeats these steps without closing the keyboard.
        searchTitleBar.setBackClickListener(View.OnClickListener {
            isSearchState = false
            SoftKeyboardUtils.closeSoftKeyboard(searchTitleBar)
            titleBar.visibility = View.VISIBLE
            searchTitleBar.visibility = View.GONE
            llSearch.visibility = View.VISIBLE
            customerAdapter.notify(allCustomerList)
        })

        searchTitleBar.setListener(object : AutoSearchTitleBar.OnSearchListener {
            override fun onSearch(text: String) {
                this@TagConsumerSelectActivity.search(text)
            }
        })

        llSearch = findViewById(R.id.ll_search)
        // Entering search first shows an empty list, so no rows appear until a query is typed.
        llSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //开启搜索
                searchCustomerList.clear()
                customerAdapter.notify(searchCustomerList)
                isSearchState = true
                titleBar.visibility = View.GONE
                llSearch.visibility = View.GONE
                searchTitleBar.visibility = View.VISIBLE
            }
        })
        recyclerViewAll = findViewById(R.id.recycler_view_all)
        layoutManager = LinearLayoutManager(getMActivity())
        recyclerViewAll.layoutManager = layoutManager
        recyclerViewAll.addItemDecoration(RecycleViewDivider(getMActivity(), LinearLayoutManager.HORIZONTAL, 1, resources.getColor(R.color.division_line)))
        customerAdapter = CustomerListAdapter(getMActivity())
        recyclerViewAll.adapter = customerAdapter
        tvOK = findViewById(R.id.tv_ok)
        tvOK.setOnClickListener(View.OnClickListener {
            EventBus.getDefault().post(TagConsumerEvent(selectedConsumerList))
            this@TagConsumerSelectActivity.finish()
        })


        recyclerViewSelect = findViewById(R.id.recycler_view_select)
        // Horizontal strip of avatars for the chosen customers, backed by ImageAdapter.
        recyclerViewSelect.layoutManager = LinearLayoutManager(getMActivity(), RecyclerView.HORIZONTAL, false)
        imageAdapter = ImageAdapter()
        recyclerViewSelect.adapter = imageAdapter
    }

    override fun initData() {
        // May be null when start was given null; showCustomers then skips pre-selection.
        val ids = intent.getLongArrayExtra(TagConsumerSelectActivity.KEY_SELECTED)
        val customers = ArrayList<CustomerInfo>()
        // 客户列表数据获取
        viewModel = ViewModelProviders.of(this@TagConsumerSelectActivity).get(DBCustomerViewModel::class.java)
        viewModel.refresh(requestParams())
        // The observer stays registered for the activity's lifetime, so every later emission
        // reruns showCustomers and rebuilds the grouped list.
        viewModel.defaultList.observe(this, object : Observer<CustomerList> {
            override fun onChanged(t: CustomerList?) {
                // Each emission rebuilds customers from that answer alone.
                customers.clear()
                val list = t!!.list
                for (d in list) {
                    customers.add(CustomerInfo(d.id, d.name, d.remark, d.avatar, -1, d.accountId))
                }
                // The list is built once the answer is here, not right after observe().
                showCustomers(ids, customers)
            }
        })
    }

    /**
     * Pre-checks the customers whose ids were passed in, then builds allCustomerList from the
     * sorted customers with a header row before each letter group, and hands it to both the
     * sidebar adapter and the list adapter. When customers is empty, the main list is left
     * unchanged.
     */
    private fun showCustomers(ids: LongArray?, customers: ArrayList<CustomerInfo>) {
        //处理已经选中的数据
        if (null != ids && ids.isNotEmpty()) {
            // For each id, only the first customer with that id is taken; contains keeps a rerun
            // from adding an equal entry twice, and ids with no match are ignored.
            for (selectId in ids) {
                for (info in customers) {
                    if (info.id.toLong() != selectId) continue
                    if (!selectedConsumerList.contains(info)) selectedConsumerList.add(info)
                    break
                }
            }
            sortCustomerList(selectedConsumerList)
            imageAdapter.notifyDataSetChanged()
        }
        if (0 < customers.size) {
            allCustomerList = LinkedList(customers)
            sortCustomerList(allCustomerList)
            // A cursor carried from one letter to the next, so each letter's scan starts where the
            // previous header was inserted; this relies on the list having just been sorted by the
            // same first character.
            var ii = 0
            //生成排序用的CustomerInfo
            for (s in Constants.letters) {
                // The cursor is reset to 0 only when the previous letter found no match and ran
                // off the end, so that the next letter rescans from the top.
                if (ii == allCustomerList.size) {
                    ii = 0
                }
                // Example with first characters A, A, C and letters A, B, C: A inserts a header at
                // 0, B finds nothing and runs ii to the end, and C resets ii and inserts its
                // header just before the C customer, giving [A header, A, A, C header, C].
                while (ii < allCustomerList.size) {
                    if (s == LanguageConvent.getFirstChar(allCustomerList.get(ii).name)) {
                        val info = CustomerInfo()
                        info.name = s
                        info.type = 1
                        // Header rows carry only the letter as name and type 1, which
                        // getItemViewType maps to TYPE_SORT; the break leaves ii on the new
                        // header.
                        allCustomerList.add(ii, info)
                        break
                    }
                    ii++
                }
            }
            //处理右侧排序条的数据
            scrollerAdapter = CustomerScrollerAdapter(allCustomerList)
            // The adapter keeps this instance, so search and back can swap between it and
            // searchCustomerList without rebuilding.
            customerAdapter.notify(allCustomerList)
        }
    }

    private fun search(content: String?) {
        // Search needs the grouped list, so before any data arrives it only shows a toast.
        if (allCustomerList.isNullOrEmpty()) {
            ToastUtils.showToast("当前无客户，请刷新客户列表重试！")
            return
        }
        searchCustomerList.clear()
        // An empty query clears the results rather than showing every customer.
        if (TextUtils.isEmpty(content))
            customerAdapter.notify(searchCustomerList)
        else {
            // Header rows are in allCustomerList too, so they pass through the same remark and
            // name matching as customers.
            for (info in allCustomerList) {
                if (StringUtils.matching(info.remark, content) || StringUtils.matching(info.name, content)) {
                    searchCustomerList.add(info)
                    // Stops after the 20th match, so at most 20 rows are shown.
                    if (20 == searchCustomerList.size) break
                }
            }
            customerAdapter.notify(searchCustomerList)
        }
    }

    override fun onBackPressed() {
        // In search mode, back only leaves search, as the search bar's back button does; otherwise
        // the activity closes without posting any event.
        if (isSearchState) {
            isSearchState = false
            titleBar.visibility = View.VISIBLE
            searchTitleBar.visibility = View.GONE
            llSearch.visibility = View.VISIBLE
            customerAdapter.notify(allCustomerList)
        } else {
            super.onBackPressed()
        }
    }

    inner class CustomerListAdapter @JvmOverloads constructor(private val mContext: Context, private var mCustomers: MutableList<CustomerInfo>? = ArrayList())
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * A null or empty argument is replaced with a fresh list, so the adapter never keeps the
         * caller's empty list; items added to it later show up only after another notify.
         */
        fun notify(customers: MutableList<CustomerInfo>?) {
            mCustomers = if (customers.isNullOrEmpty()) ArrayList() else customers
            notifyDataSetChanged()
        }

        /**
         * Header rows built in showCustomers have type 1 and become TYPE_SORT; customers built in
         * initData have type -1 and become TYPE_CUSTOMER.
         */
        override fun getItemViewType(position: Int): Int {
            return if (TYPE_SORT == mCustomers!![position].type) {
                TYPE_SORT
            } else TYPE_CUSTOMER
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (TYPE_SORT == viewType) {
                //代表分组
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_customer_sort, viewGroup, false)
                viewHolder = SortViewHolder(view)
            } else {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_customer_select, viewGroup, false)
                viewHolder = CustomerViewHolder(view)
            }
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val info = mCustomers!![position]
            if (viewHolder is SortViewHolder) {
                viewHolder.tvSort.setText(info.name)
            } else if (viewHolder is CustomerViewHolder) {
                // The listener is set again on every bind because holders are reused for different
                // customers, so it always opens the customer bound now.
                viewHolder.rlRoot.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ConsumerDetailActivity.start(getMActivity(), info.id)
                    }

                })
                ImageLoadUtils.loadRoundImage(ImageBuilder(mContext, info.avatar, viewHolder.ivAvatar)
                    .setPlaceHolder(R.drawable.icon_default_avatar_rect)
                    .setError(R.drawable.icon_default_avatar_rect)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP))

                viewHolder.tvName.setText(info.name)
                //加载tag
                if (info.tags.isNotEmpty()) {
                    viewHolder.llTag.visibility = View.VISIBLE
                    // Clears chips left over from whichever customer this recycled holder showed
                    // before.
                    viewHolder.llTag.removeAllViews()
                    var width = 0
                    val screenWidth = ScreenUtils.getScreenSize()[0]
                    val space =
                        mContext.resources.getDimensionPixelOffset(R.dimen.dp_150)
                    // Tags may use the screen width less dp_150, and each chip's width plus a dp_5
                    // gap counts against it.
                    val aimWidth = screenWidth - space
                    val offset =
                        mContext.resources.getDimensionPixelOffset(R.dimen.dp_5)
                    for (tag in info.tags) {
                        val tv = getTextView(tag)
                        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                        // Example: with aimWidth 630, chips 200 wide and an offset of 15, the
                        // running widths before each check are 0, 215 and 430, so three chips fit
                        // (430 + 200 = 630 is not over), and a fourth is dropped because 645 + 200
                        // exceeds 630.
                        if (width + tv.measuredWidth> aimWidth) {
                            break
                        } else {
                            viewHolder.llTag.addView(tv)
                            width += tv.measuredWidth + offset
                        }
                    }
                } else {
                    viewHolder.llTag.visibility = View.GONE
                }
                // Membership goes through CustomerInfo equality via indexOf, so the box shows
                // checked for any equal entry in selectedConsumerList.
                if (selectedConsumerList.indexOf(info) < 0) {
                    viewHolder.ivSelect.setImageResource(R.drawable.icon_checkbox_unselected)
                } else {
                    viewHolder.ivSelect.setImageResource(R.drawable.icon_checkbox_selected)
                }
                viewHolder.ivSelect.setOnClickListener(View.OnClickListener {
                    val position = selectedConsumerList.indexOf(info)
                    //选中状态更改
                    if (position < 0) {
                        selectedConsumerList.add(info)
                        viewHolder.ivSelect.setImageResource(R.drawable.icon_checkbox_selected)
                        // A new pick is re-sorted by first character so the avatar strip follows
                        // the list's letter order, and then the strip is fully refreshed.
                        sortCustomerList(selectedConsumerList)
                        imageAdapter.notifyDataSetChanged()
                    } else {
                        //移除
                        selectedConsumerList.removeAt(position)
                        viewHolder.ivSelect.setImageResource(R.drawable.icon_checkbox_unselected)
                        // The index came from selectedConsumerList, which ImageAdapter shows
                        // one-to-one, so it is also the strip position to remove.
                        imageAdapter.notifyItemRemoved(position)
                    }

                })
            }

        }

        /**
         * Builds one white 12sp chip with the tag background, dp_8 side padding and a dp_5 right
         * margin, which matches the gap added when chip widths are summed.
         */
        private fun getTextView(content: String): TextView {
            val tv = TextView(mContext)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            params.rightMargin = mContext.resources
                .getDimensionPixelOffset(R.dimen.dp_5)
            params.topMargin = mContext.resources
                .getDimensionPixelOffset(R.dimen.dp_2)
            tv.layoutParams = params
            tv.setBackgroundResource(R.drawable.bg_customer_tag)
            tv.gravity = Gravity.CENTER
            tv.setTextColor(Color.WHITE)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            val offset =
                mContext.resources.getDimensionPixelOffset(R.dimen.dp_8)
            tv.setPadding(offset, 0, offset, 0)
            tv.includeFontPadding = false
            tv.text = content
            return tv
        }

        override fun getItemCount(): Int {
            return if (mCustomers == null) 0 else mCustomers!!.size
        }

        inner class SortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvSort = itemView.findViewById<TextView>(R.id.tv_sort)

        }

        inner class CustomerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val rlRoot = itemView.findViewById<RelativeLayout>(R.id.ll_root)
            val ivAvatar = itemView.findViewById<ImageView>(R.id.iv_avatar)
            val tvName = itemView.findViewById<TextView>(R.id.tv_name)
            val llTag = itemView.findViewById<LinearLayout>(R.id.ll_tag)
            val ivSelect = itemView.findViewById<ImageView>(R.id.iv_select)
        }
    }

    inner class ImageAdapter : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ImageViewHolder {
            val view = LayoutInflater.from(getMActivity()).inflate(R.layout.item_tag_consumer_select_show, viewGroup, false)
            return ImageViewHolder(view)
        }

        override fun onBindViewHolder(imageViewHolder: ImageViewHolder, position: Int) {
            // The position indexes straight into selectedConsumerList, so avatars appear in
            // selection-list order.
            ImageLoadUtils.loadRoundImage(ImageBuilder(getMActivity(), selectedConsumerList[position].avatar, imageViewHolder.ivImage)
                .setPlaceHolder(R.drawable.icon_default_square_round)
                .setError(R.drawable.icon_default_error_square_round))
            imageViewHolder.ivImage.setOnClickListener(View.OnClickListener {
                // Read at click time rather than captured at bind, because earlier removals shift
                // items without rebinding this holder.
                val position = imageViewHolder.adapterPosition
                // 条目正在移除时没有有效位置
                if (position == RecyclerView.NO_POSITION) return@OnClickListener
                selectedConsumerList.removeAt(position)
                imageAdapter.notifyItemRemoved(position)
                // The main list is fully refreshed so the removed customer's checkbox turns off
                // wherever that customer is shown.
                customerAdapter.notifyDataSetChanged()
            })
        }

        override fun getItemCount(): Int {
            return selectedConsumerList.size
        }

        inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivImage = itemView.findViewById<ImageView>(R.id.iv_image)
        }
    }

    /**
     * 移动到指定序号
     */
    private fun smoothMoveToPosition(position: Int) {
        // The first and last visible adapter positions, taken from the first and last attached
        // child views.
        val firstItem = recyclerViewAll.getChildLayoutPosition(recyclerViewAll.getChildAt(0))
        val lastItem = recyclerViewAll.getChildLayoutPosition(recyclerViewAll.getChildAt(recyclerViewAll.childCount - 1))
        // Negative targets scroll to the top of the list.
        if (position < 0) {
            recyclerViewAll.smoothScrollToPosition(0)
        } else if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            recyclerViewAll.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见项之后，且在最后一个可见项之前
            val movePosition = position - firstItem
            // For a row that is already visible, the list scrolls by the child's top so the row
            // lands at the top; for example, with first visible 10 and target 13, the child at
            // index 3 gives the distance.
            if (movePosition >= 0 && movePosition < recyclerViewAll.childCount) {
                val top = recyclerViewAll.getChildAt(movePosition).top
                recyclerViewAll.smoothScrollBy(0, top)
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            recyclerViewAll.smoothScrollToPosition(position)
            mToPosition = position
            mShouldScroll = true
        }
    }

    internal fun sortCustomerList(customers: MutableList<CustomerInfo>?) {
        // Orders by first character only; Collections.sort is stable, so customers sharing a first
        // character keep their previous relative order.
        Collections.sort<CustomerInfo>(customers){ o1: CustomerInfo, o2: CustomerInfo ->
            LanguageConvent.getFirstChar(o1.name).compareTo(LanguageConvent.getFirstChar(o2.name))
        }
    }

    companion object {
        private const val KEY_SELECTED = "key_selected"
        //列表项类型
        private const val TYPE_SORT = 1
        private const val TYPE_CUSTOMER = 2

        @JvmStatic
        fun start(context: Context, selected: LongArray?) {
            val intent = Intent(context, TagConsumerSelectActivity::class.java)
            intent.putExtra(TagConsumerSelectActivity.KEY_SELECTED, selected)
            context.startActivity(intent)
        }
    }
}
