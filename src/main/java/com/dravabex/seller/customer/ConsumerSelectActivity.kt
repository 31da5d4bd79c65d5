/*
 * Lets the seller pick customers from a paged list grouped under letter headers, then either sends
 * each picked customer an IM text plus a link or mini-program card, or hands the picks back to the
 * calling screen. The companion start methods put extras on the intent, and initData reads them
 * through initIntentData to choose the mode and the content. Pages from DBCustomerViewModel arrive
 * in one observer, which rebuilds allCustomerList with header rows and feeds CustomerListAdapter.
 * Checkbox taps edit selectedConsumerList, which ImageAdapter shows as an avatar strip and the OK
 * button either sends or returns. initData and initIntentData use titleBar, so the views found in
 * initView must already exist when they run.
 */
package com.dravabex.seller.customer

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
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

import com.blankj.utilcode.util.LogUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravabex.common.base.BaseActivity
import com.dravabex.common.base.Constants
import com.dravabex.seller.ConsumerLinkMessageDialog
import com.dravabex.seller.R
import com.dravabex.seller.customer.entry.customer_details.ArticleFeedEntity
import com.dravabex.seller.database.DBCustomerViewModel
import com.dravabex.seller.event.IMMessageEvent
import com.dravabex.seller.goods.entry.goods_details.GoodsDetailsData
import com.dravabex.seller.model.CheckTaskEntry
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.model.SellerTask
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.LanguageConvent
import com.dravabex.seller.utils.MessageUtils
import com.dravabex.seller.utils.ScreenUtils
import com.dravabex.seller.utils.SoftKeyboardUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.recyclerview.RecycleViewDivider
import com.dravabex.seller.view.sidebar.CustomerScrollerAdapter
import com.dravabex.seller.view.sidebar.ScrollerListener
import com.dravabex.seller.view.titlebar.AutoSearchTitleBar
import com.dravabex.seller.view.titlebar.BackTextTitleBar

import io.rong.imlib.model.Conversation

import java.util.LinkedList

import org.greenrobot.eventbus.EventBus

class ConsumerSelectActivity : BaseActivity() {
    private var articleFeedEntity: ArticleFeedEntity? = null
    /**
     * Article to share when goodsArticle is 2. Its fields fill the link fields in initIntentData
     * and the mini-program card in sendSmallProgram, so it must be non-null on that path.
     */
    private var feedEntity: ArticleFeedEntity? = null
    private var titleBar: BackTextTitleBar? = null
    private var searchTitleBar: AutoSearchTitleBar? = null
    private var llSearch: LinearLayout? = null
    /**
     * True while the search title bar replaces the normal one. Both the search bar's back button
     * and onBackPressed clear it and show allCustomerList again.
     */
    private var isSearchState = false
    private var recyclerViewAll: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var scrollerAdapter: CustomerScrollerAdapter? = null
    private var mProgrammaticScroll = true
    /**
     * Customers from the view model with header rows (type TYPE_SORT) inserted in front of each
     * letter group. It is replaced as a new list on every non-empty emission. Search and
     * select-all both scan it.
     */
    private var allCustomerList = LinkedList<CustomerInfo>()
    /**
     * Holds at most 20 matches from search. The adapter keeps a reference to this list, so it is
     * cleared and refilled in place, followed each time by another notify.
     */
    private val searchCustomerList = mutableListOf<CustomerInfo>()
    private var recyclerViewSelect: RecyclerView? = null
    private var tvOK: TextView? = null
    /**
     * Set together with mToPosition only when a sidebar jump targets a row below the visible ones.
     * They record which position should end up at the top.
     */
    private var mShouldScroll = false
    private var mToPosition = 0
    /**
     * Shared by both adapters and the OK button. ImageAdapter positions are indexes into this
     * list, so any removal by index must notify imageAdapter with that same index. Tapping a row's
     * checkbox stops at maxSelectCount; select-all in initData fills the list without checking
     * that cap.
     */
    val selectedConsumerList = ArrayList<CustomerInfo>()
    private var customerAdapter: CustomerListAdapter? = null
    private var imageAdapter: ImageAdapter? = null
    private lateinit var viewModel: DBCustomerViewModel
    /**
     * Page number sent to the view model. It starts at 1, and requestParams resets or advances it.
     * Each request asks for size rows.
     */
    private var page = 1
    private var size = 100
    /**
     * True when opened through startResult with isSelect true. In that mode OK and back return the
     * selection instead of sending messages.
     */
    private var isSelect = false
    private var isAllSelect = false
    private val selectContent = ArrayList<CustomerInfo>()
    /**
     * True when the article bundle contains the task key. In that case initIntentData reads
     * taskCheck from it.
     */
    private var isTask: Boolean = false
    private var taskCheck: CheckTaskEntry? = null
    /**
     * Content source flag: 1 from the goods start, 2 from the article starts, and 0 when the extra
     * is absent, as in the link starts. It decides the OK routing and the fields of the
     * mini-program card.
     */
    private var goodsArticle: Int = 0
    var goodsDetailsData: GoodsDetailsData? = null
    /**
     * Together with linkDesc and linkUrl, these form the link message that sendMessage sends.
     * linkDesc and linkUrl are also passed into the confirmation dialog.
     */
    private var linkCover: String? = null
    private var linkDesc: String? = null
    private var linkUrl: String? = null
    //最多可选择的客户数量，默认为9
    val maxSelectCount = 9
    //统计消息发送成功的数量，达到目标数量时提示发送成功，关闭当前界面
    @Volatile
    private var sendMessageCount = 0

    /**
     * Layout that holds the title bars, the search entry, the refresh layout with the customer
     * list, the selected-avatar strip and the OK button.
     */
    override fun getLayoutRes(): Int = R.layout.activity_tag_consumer_select

    /**
     * Binds the views and both adapters, then wires the listeners. The customer list is vertical,
     * and the selected strip is a horizontal list driven by ImageAdapter. Both adapters start
     * empty until the view model's first emission reaches the observer in initData.
     */
    override fun initView() {
        titleBar = findViewById(R.id.title_bar)
        titleBar!!.setTitle("添加客户")
        searchTitleBar = findViewById(R.id.title_bar_search)
        searchTitleBar!!.setEditHint("搜索客户")
        llSearch = findViewById(R.id.ll_search)
        recyclerViewAll = findViewById(R.id.recycler_view_all)
        layoutManager = LinearLayoutManager(mActivity)
        recyclerViewAll!!.layoutManager = layoutManager
        recyclerViewAll!!.addItemDecoration(RecycleViewDivider(mActivity, LinearLayoutManager.HORIZONTAL, 1,
                resources.getColor(R.color.division_line)))
        customerAdapter = CustomerListAdapter(mActivity)
        recyclerViewAll!!.adapter = customerAdapter
        tvOK = findViewById(R.id.tv_ok)
        recyclerViewSelect = findViewById(R.id.recycler_view_select)
        recyclerViewSelect!!.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        imageAdapter = ImageAdapter()
        recyclerViewSelect!!.adapter = imageAdapter
        bindEvent()
    }

    private fun bindEvent() {
        // Pull-to-refresh asks for page 1 again, and load-more advances the page first. Both only
        // trigger requests; the rows come back through the defaultList observer set up in
        // initData.
        findViewById<SmartRefreshLayout>(R.id.customerSelectSRL).setOnRefreshListener {
            viewModel.refresh(requestParams())
        }
        findViewById<SmartRefreshLayout>(R.id.customerSelectSRL).setOnLoadMoreListener {
            viewModel.onLoad(requestParams(true))
        }
        // Leaving search closes the keyboard, swaps the title bars back and shows the full list
        // again.
        searchTitleBar!!.setBackClickListener {
            isSearchState = false
            SoftKeyboardUtils.closeSoftKeyboard(searchTitleBar)
            titleBar!!.visibility = View.VISIBLE
            searchTitleBar!!.visibility = View.GONE
            llSearch!!.visibility = View.VISIBLE
            customerAdapter!!.notify(allCustomerList)
        }
        searchTitleBar!!.setListener(object : AutoSearchTitleBar.OnSearchListener {
            override fun onSearch(content: String) {
                search(content)
            }
        })
        // Entering search shows an empty list until the first query runs.
        llSearch!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //进入搜索状态前清空搜索结果
                searchCustomerList.clear()
                customerAdapter!!.notify(searchCustomerList)
                isSearchState = true
                titleBar!!.visibility = View.GONE
                llSearch!!.visibility = View.GONE
                searchTitleBar!!.visibility = View.VISIBLE
            }
        })
        // With nothing selected, a toast is shown and nothing is sent or returned.
        tvOK!!.setOnClickListener(View.OnClickListener {
            if (selectedConsumerList == null || selectedConsumerList.isEmpty()) {
                ToastUtils.showToast("请选择客户")
                return@OnClickListener
            }
            // In send mode, a dialog collects optional text for the selected customers, and its ok
            // callback routes by content. Goods with an empty appId go to sendMessage as a link.
            // Goods with an appId go to sendSmallProgram. An article (goodsArticle 2) also goes to
            // sendSmallProgram, and plain links go to sendMessage. For example, goods whose appId
            // is "x" sends a mini-program card.
            if (!isSelect) {
                ConsumerLinkMessageDialog(mActivity, selectedConsumerList, linkDesc, linkUrl)
                        .setListener(object : ConsumerLinkMessageDialog.ClickListener {
                            override fun ok(
                                customers: List<CustomerInfo>,
                                content: String
                            ) {
                                if (goodsDetailsData != null || goodsArticle == 2) {
                                    if (goodsDetailsData != null) {
                                        if (TextUtils.isEmpty(goodsDetailsData!!.appId)) {
                                            sendMessage(content)
                                        } else {
                                            sendSmallProgram(content)
                                        }
                                    } else {
                                        sendSmallProgram(content)
                                    }
                                } else {
                                    sendMessage(content)
                                }
                            }

                            override fun cancel() {

                            }
                        })
                        .show()
            } else {
                // Pick mode returns the selection under "select_consumer" in the "select_bundle"
                // extra, with result code HAND_OVER_SELECT_CODE, and closes.
                val intent = Intent()
                val bundle = Bundle()
                bundle.putSerializable("select_consumer", selectedConsumerList)
                intent.putExtra("select_bundle", bundle)
                setResult(HAND_OVER_SELECT_CODE, intent)
                finish()
            }
        })
    }

    /**
     * For each selected customer, sends the optional text, then a mini-program card built from the
     * article, the goods, or empty values. Every success callback bumps sendMessageCount. The
     * callback that reaches the expected total reports the task, posts IMMessageEvent, shows a
     * toast and finishes. Failures only log, so the screen stays open.
     */
    public fun sendSmallProgram(content: String?) {
        //数量清零
        sendMessageCount = 0
        //判断发送条数，如果有 Content，消息为 N * 2，没有，消息为 N
        val messageCount = if (TextUtils.isEmpty(content)) selectedConsumerList.size else selectedConsumerList.size * 2
        for (customer in selectedConsumerList) {
            if (!TextUtils.isEmpty(content)) {
                MessageUtils.sendTextMessage(Conversation.ConversationType.PRIVATE, customer.accountId, content!!, customer, object : MessageUtils.MessageSendListener {
                    override fun onSuccess() {
                        // The customer passed to checkTask is whichever one's callback arrived
                        // last. checkTask only checks that it is non-null.
                        sendMessageCount++
                        if (sendMessageCount == messageCount) {
                            checkTask(customer)
                            EventBus.getDefault().post(IMMessageEvent())
                            ToastUtils.showToast("转发成功")
                            finish()
                        }
                    }

                    override fun onError(code: Int) {
                        LogUtils.e("发送消息失败：$code")
                    }
                })
            }
            val description: String?
            val sourceId: String?
            val sourceName: String?
            val sourcePath: String?
            val icon: String?
            val appName: String?
            val title: String?
            val appActivityId: String?
            val shareType: Int

            // The article branch relies on feedEntity, which initIntentData sets whenever
            // goodsArticle is 2.
            if (goodsArticle == 2) {
                title = feedEntity!!.title
                appActivityId = feedEntity!!.shareAppId
                sourcePath = feedEntity!!.appPath
                sourceId = feedEntity!!.sourceId
                sourceName = ""
                icon = feedEntity!!.appIcon
                appName = feedEntity!!.appName
                description = "好玩的"
                shareType = feedEntity!!.shareType
            } else {
                // Goods branch. Its sourceName takes the goods cover, while the article branch
                // sends an empty sourceName.
                if (goodsDetailsData != null) {
                    title = goodsDetailsData!!.name
                    appActivityId = goodsDetailsData!!.shareAppId
                    sourcePath = goodsDetailsData!!.appPath
                    sourceId = goodsDetailsData!!.sourceId
                    sourceName = goodsDetailsData!!.cover
                    icon = goodsDetailsData!!.appIcon
                    appName = goodsDetailsData!!.appName
                    shareType = goodsDetailsData!!.shareType
                    description = "好玩的"

                } else {
                    // This branch is reached only when neither an article nor goods is set. It
                    // sends empty strings with shareType 1.
                    title = ""
                    appActivityId = ""
                    sourcePath = ""
                    sourceId = ""
                    sourceName = ""
                    icon = ""
                    appName = ""
                    description = "好玩的"
                    shareType = 1
                }
            }
            // The `!!` casts mean a null title, app id, path or source id from the entity throws
            // here instead of sending.
            MessageUtils.sendSmallProgramMessage(Conversation.ConversationType.PRIVATE, customer.accountId, title!!, appActivityId!!, sourcePath!!, sourceId!!, icon, appName, description, sourceName, shareType, customer, object : MessageUtils.MessageSendListener {
                override fun onSuccess() {
                    sendMessageCount++
                    if (sendMessageCount == messageCount) {
                        checkTask(customer)
                        EventBus.getDefault().post(IMMessageEvent())
                        ToastUtils.showToast("转发成功")
                        finish()
                    }
                }

                override fun onError(code: Int) {
                    LogUtils.e("发送链接消息失败：$code")
                }
            })
        }
    }

    /**
     * Same counting scheme as sendSmallProgram, but the second message per customer is a link
     * built from linkCover, linkDesc and linkUrl. The task is reported only when taskCheck exists.
     */
    public fun sendMessage(content: String?) {
        //数量清零
        sendMessageCount = 0
        //判断发送条数，如果有 Content，消息为 N * 2，没有，消息为 N
        val messageCount = if (TextUtils.isEmpty(content)) selectedConsumerList.size else selectedConsumerList.size * 2
        for (customer in selectedConsumerList) {
            if (!TextUtils.isEmpty(content)) {
                MessageUtils.sendTextMessage(Conversation.ConversationType.PRIVATE, customer.accountId, content!!, customer, object : MessageUtils.MessageSendListener {
                    override fun onSuccess() {
                        sendMessageCount++
                        if (sendMessageCount == messageCount) {
                            if (taskCheck != null) {
                                checkTask(customer)
                            }
                            EventBus.getDefault().post(IMMessageEvent())
                            ToastUtils.showToast("转发成功")
                            finish()
                        }
                    }

                    override fun onError(code: Int) {
                        LogUtils.e("发送消息失败：$code")
                    }
                })
            }
            // Sent for every customer whether or not there is text. The link fields may be null
            // here if the extras were missing.
            MessageUtils.sendLinkMessage(Conversation.ConversationType.PRIVATE, customer.accountId, linkCover, linkDesc, linkUrl,customer, object : MessageUtils.MessageSendListener {
                override fun onSuccess() {
                    sendMessageCount++
                    if (sendMessageCount == messageCount) {
                        if (taskCheck != null) {
                            checkTask(customer)
                        }
                        EventBus.getDefault().post(IMMessageEvent())
                        ToastUtils.showToast("转发成功")
                        finish()
                    }
                }

                override fun onError(code: Int) {
                    LogUtils.e("发送链接消息失败：$code")
                }
            })
        }
    }

    /**
     * Marks the follow task done on the server only when a task entry was passed in and its
     * completeStatus is still 0. Both the success result and the failure result are ignored.
     */
    private fun checkTask(customer: CustomerInfo?) {
        if (customer != null) {
            if (taskCheck != null && taskCheck!!.completeStatus == 0) {
                HttpRequest.getInstance().overTask(SellerTask.TYPE_FOLLOW, taskCheck!!.id.toLong(), object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
                    override fun onSuccess(response: SimpleModel?) {

                    }

                    override fun onFail(code: Int, message: String) {

                    }
                })
            }
        }
    }


    /**
     * Reads the mode flags, loads intent data, requests page 1, then observes emissions. isSelect
     * and isTask are set first because initIntentData branches on both.
     */
    override fun initData() {
        isSelect = intent.getBooleanExtra(KEY_FROM_SELECT, false)
        isTask = intent.getBundleExtra("article_bundle")?.containsKey(KEY_CHECK_TASK_ENTRY) == true
        initIntentData(selectedConsumerList)
        allCustomerList.clear()
        viewModel = ViewModelProviders.of(this).get(DBCustomerViewModel::class.java)
        viewModel.refresh(requestParams())
        // Captured by the observer, so it outlives each emission. Load-more appends to it and
        // refresh clears it, so it holds every page fetched since the last refresh.
        val allCustomer = arrayListOf<CustomerInfo>()
        viewModel.defaultList.observe(this, Observer { observer ->
            val list = observer.list
            // The view model's isLoad flag tells a load-more emission from a refresh. Each case
            // stops its own spinner.
            if (viewModel.isLoad) {
                findViewById<SmartRefreshLayout>(R.id.customerSelectSRL).finishLoadMore()
                list.forEach {
                    allCustomer.add(CustomerInfo(it.id, it.name, it.remark, it.avatar, -1,it.accountId))
                }
            } else {
                findViewById<SmartRefreshLayout>(R.id.customerSelectSRL).finishRefresh()
                allCustomer.clear()
                list.forEach {
                    allCustomer.add(CustomerInfo(it.id, it.name, it.remark, it.avatar, -1,it.accountId))
                }
            }
            // An empty accumulated list leaves allCustomerList and the adapter as they were.
            if (allCustomer.size > 0) {
                // Inserts one header per letter in Constants.letters, in front of the first row
                // found from position j whose name's first char matches. j stays on the inserted
                // header, so the next letter continues from there. For rows A,A,B,D: the A header
                // goes at 0, the B header goes at 3, and the C search runs off the end. D then
                // restarts at 0 and its header lands at 5. Headers group correctly only when the
                // rows arrive ordered by first letter.
                allCustomerList = LinkedList(allCustomer)
                var j = 0
                for (letter in Constants.letters) {
                    if (j == allCustomerList.size) {
                        j = 0 //上一个字母没找到时，从头开始查找
                    }
                    while (j < allCustomerList.size) {
                        if (letter != LanguageConvent.getFirstChar(allCustomerList[j].name)) {
                            j++
                            continue
                        }
                        val sort = CustomerInfo()
                        sort.name = letter
                        sort.type = TYPE_SORT
                        // 下一个字母从此位置继续查找
                        allCustomerList.add(j, sort)
                        break
                    }
                }
                // This replaces whatever the adapter shows, search results included.
                customerAdapter!!.notify(allCustomerList)
            }
        })
        // Toggles select-all. Turning it on replaces the selection with every row, header rows
        // included, whose accountId is non-empty, and shows the count on OK. Turning it off clears
        // the selection. Both adapters then redraw fully.
        titleBar!!.setAllSelectListener(View.OnClickListener {
            isAllSelect = !isAllSelect
            if (isAllSelect) {
                selectedConsumerList.clear()
                val tags = ArrayList<CustomerInfo>()
                for (i in allCustomerList.indices) {
                    if (!TextUtils.isEmpty(allCustomerList[i].accountId)) {
                        tags.add(allCustomerList[i])
                    }
                }
                selectedConsumerList.addAll(tags)
                tvOK!!.text = "确定(${selectedConsumerList.size})"
            } else {
                selectedConsumerList.clear()
                if (isSelect && selectedConsumerList.size == 0) {
                    tvOK!!.text = "确定"
                }
            }
            imageAdapter!!.notifyDataSetChanged()
            customerAdapter!!.notifyDataSetChanged()
        })
    }

    /**
     * Fills taskCheck and either the share content or the pick-mode selection from the intent. The
     * parameter is the same list as the selectedConsumerList field.
     */
    private fun initIntentData(selectedConsumerList: ArrayList<CustomerInfo>) {
        if (isTask && intent.hasExtra("article_bundle")) {
            taskCheck = intent.getBundleExtra("article_bundle")!!.getSerializable(KEY_CHECK_TASK_ENTRY) as CheckTaskEntry
        }
        if (!isSelect) {
            goodsArticle = intent.getIntExtra(KEY_FROM_GOODS_AND_ARTICLE, 0)
            LogUtils.e(goodsArticle)
            // For an article, both the cover and the url come from articleUrl, and the title
            // becomes the description.
            if (goodsArticle == 2) {
                feedEntity = intent.getBundleExtra("article_bundle")!!.getSerializable(KEY_ARTICLE_ENTRY) as ArticleFeedEntity
                linkCover = feedEntity!!.articleUrl
                linkDesc = feedEntity!!.title
                linkUrl = feedEntity!!.articleUrl
            } else {
                if (intent.getBundleExtra("article_bundle") != null) {
                    // The link task's bundle holds only the task entry.
                    articleFeedEntity = intent.getBundleExtra("article_bundle")!!.getSerializable(KEY_ARTICLE_ENTRY) as ArticleFeedEntity?
                }
                if (intent.getBundleExtra("goods_bundle") != null) {
                    goodsDetailsData = intent.getBundleExtra("goods_bundle")!!.getSerializable(KEY_GOODS_ENTRY) as GoodsDetailsData
                }
                // Without goods, the link comes from the plain extras. With goods, cover and url
                // both take the goods cover and the name becomes the description.
                if (goodsDetailsData == null) {
                    linkCover = intent.getStringExtra(KEY_LINK_COVER)
                    linkDesc = intent.getStringExtra(KEY_LINK_DESC)
                    linkUrl = intent.getStringExtra(KEY_LINK_URL)
                } else {
                    linkCover = goodsDetailsData!!.cover
                    linkDesc = goodsDetailsData!!.name
                    linkUrl = goodsDetailsData!!.cover
                }
            }
        } else {
            // Pick mode shows the select-all button and preloads the caller's list without its
            // last entry. For example, a caller list of 4 entries gives 3 preselected customers.
            titleBar!!.setAllSelectVisibility()
            selectContent.clear()
            selectedConsumerList.clear()
            val bundle = intent.getBundleExtra("select_consumer_bundle")
            val avatar = bundle!!.getSerializable(KEY_FROM_SELECT_AVATAR_ID) as ArrayList<CustomerInfo>
            selectedConsumerList.addAll(avatar)
            if (selectedConsumerList.size > 0) {
                selectedConsumerList.removeAt(selectedConsumerList.size - 1)
            }
        }

    }

    /**
     * Refresh resets the page to 1, and each load-more advances it before the request is made,
     * whatever that request's outcome. For example, refresh, load, load sends pages 1, 2, 3, and a
     * later refresh goes back to 1.
     */
    private fun requestParams(isLoad: Boolean = false): HashMap<String, String> {
        val map = HashMap<String, String>()
        if (isLoad) {
            ++this.page
        } else {
            this.page = 1
        }
        map["page"] = this.page.toString()
        map["size"] = this.size.toString()
        return map
    }

    /**
     * Matches remark or name through StringUtils.matching and keeps the first 20 hits in list
     * order. Header rows are scanned too, by their letter name. An empty query shows an empty
     * list, and an empty allCustomerList only shows a toast.
     */
    private fun search(content: String?) {
        if (allCustomerList.isNotEmpty()) {
            searchCustomerList.clear()
            if (TextUtils.isEmpty(content)) {
                customerAdapter!!.notify(searchCustomerList)
            } else {
                for (it in allCustomerList) {
                    if (StringUtils.matching(it.remark, content) || StringUtils.matching(it.name, content)) {
                        searchCustomerList.add(it)
                        if (searchCustomerList.size == 20) {
                            break
                        }
                    }
                }
                customerAdapter!!.notify(searchCustomerList)
            }
        } else {
            ToastUtils.showToast("当前无客户，请刷新客户列表重试！")
        }
    }

    /**
     * In search state, back first restores the full list. In send mode it otherwise goes back
     * normally. In pick mode it always returns the selection and finishes, even when it was only
     * leaving search.
     */
    override fun onBackPressed() {
        if (isSearchState) {
            isSearchState = false
            titleBar!!.visibility = View.VISIBLE
            searchTitleBar!!.visibility = View.GONE
            llSearch!!.visibility = View.VISIBLE
            customerAdapter!!.notify(allCustomerList)
        } else if (!isSelect) {
            super.onBackPressed()
        }
        if (isSelect) {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putSerializable("select_consumer", selectedConsumerList)
            intent.putExtra("select_bundle", bundle)
            setResult(HAND_OVER_SELECT_CODE, intent)
            finish()
        }
    }

    /**
     * Sidebar callbacks. Both map the section index to an adapter position through scrollerAdapter
     * and jump there.
     */
    private val mScrollerListener = object : ScrollerListener {
        override fun onSectionClicked(sectionIndex: Int) {
            smoothMoveToPosition(scrollerAdapter!!.positionFromSection(sectionIndex))
            mProgrammaticScroll = true
        }

        override fun onScrollPositionChanged(percentage: Float, sectionIndex: Int) {
            smoothMoveToPosition(scrollerAdapter!!.positionFromSection(sectionIndex))
            mProgrammaticScroll = true
        }
    }

    /**
     * Picks the scroll method from the target's place relative to the visible rows. For example,
     * with rows 10 to 18 visible, target 14 gives movePosition 4 and scrolls by that child's top
     * so it lands at the top. Target 5 uses smoothScrollToPosition, which stops with it at the
     * top. Target 30 also uses smoothScrollToPosition but stops with it at the bottom, so it is
     * recorded.
     */
    private fun smoothMoveToPosition(position: Int) {
        val firstItem: Int = recyclerViewAll!!.getChildLayoutPosition(recyclerViewAll!!.getChildAt(0))
        val lastItem: Int = recyclerViewAll!!.getChildLayoutPosition(recyclerViewAll!!.getChildAt(recyclerViewAll!!.childCount - 1))
        if (position < 0) {
            recyclerViewAll!!.smoothScrollToPosition(0)
        } else if (position < firstItem) {
            //第一种可能:跳转位置在第一个可见位置之前
            recyclerViewAll!!.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            //第二种可能:跳转位置在第一个可见位置和最后可见位置之间
            val movePosition = position - firstItem
            // This guards getChildAt against an offset outside the attached children.
            if (movePosition in 0 until recyclerViewAll!!.childCount) {
                val top = recyclerViewAll!!.getChildAt(movePosition).top
                recyclerViewAll!!.smoothScrollBy(0, top)
            }
        } else {
            //第三种可能:跳转位置在最后可见项之后
            recyclerViewAll!!.smoothScrollToPosition(position)
            //记录需要滚动到顶部的位置
            mToPosition = position
            mShouldScroll = true
        }
    }

    /**
     * Shows header and customer rows from whichever list it was last given, full or search. Each
     * row's checkbox state is read from and written to the activity's selectedConsumerList.
     */
    inner class CustomerListAdapter @JvmOverloads constructor(private val mContext: Context, private var mCustomers: List<CustomerInfo>? = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * A null or empty list becomes a new empty list. Otherwise it keeps the caller's list
         * itself rather than a copy.
         */
        fun notify(customers: List<CustomerInfo>?) {
            mCustomers = if (customers == null || customers.isEmpty()) {
                ArrayList()
            } else {
                customers
            }
            notifyDataSetChanged()
        }

        /**
         * Rows typed TYPE_SORT become headers, and any other type is drawn as a customer row.
         */
        override fun getItemViewType(position: Int): Int {
            return if (TYPE_SORT == mCustomers!![position].type) {
                TYPE_SORT
            } else {
                TYPE_CUSTOMER
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            lateinit var viewHolder: RecyclerView.ViewHolder
            if (TYPE_SORT == viewType) {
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
                viewHolder.tvSort.text = info.name
            } else if (viewHolder is CustomerViewHolder) {
                // Tapping the row opens the customer details; only the checkbox changes the
                // selection.
                viewHolder.rlRoot.setOnClickListener {
                    ConsumerDetailActivity.start(mActivity, info.id)
                }
                ImageLoadUtils.loadRoundImage(
                    ImageBuilder(mContext, info.avatar, viewHolder.ivAvatar).setPlaceHolder(
                        R.drawable.icon_default_avatar_rect
                    ).setError(R.drawable.icon_default_avatar_rect).setScaleType(ImageView.ScaleType.CENTER_CROP)
                )
                viewHolder.tvName.text = info.name
                // Tags are laid out in one line until the next one would pass the screen width
                // minus dp_150. Each placed tag counts its width plus dp_5 spacing. For example,
                // with a 630 px budget and 200 px tags at 15 px spacing, widths go 0, 215, 430,
                // and the third tag still fits because 630 is not greater than 630.
                if (info.tags.isNotEmpty()) {
                    viewHolder.llTag.visibility = View.VISIBLE
                    viewHolder.llTag.removeAllViews()
                    val screenWidth = mContext.resources.getDimensionPixelOffset(R.dimen.dp_150)
                    var nowWidth = 0
                    val spaceWidth = mContext.resources.getDimensionPixelOffset(R.dimen.dp_5)
                    for (tag in info.tags) {
                        val tagView = getTextView(tag)
                        // Measuring with UNSPECIFIED gives the tag's natural width, text plus
                        // padding, before it is attached.
                        tagView.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        if ((tagView.measuredWidth + nowWidth) > (ScreenUtils.getScreenSize()[0] - screenWidth)) {
                            break
                        } else {
                            viewHolder.llTag.addView(tagView)
                            nowWidth += (tagView.measuredWidth + spaceWidth)
                        }
                    }
                } else {
                    viewHolder.llTag.visibility = View.GONE
                }
                // indexOf relies on CustomerInfo equality to find this row in the selection.
                if (selectedConsumerList.indexOf(info) < 0) {
                    viewHolder.ivSelect.setImageResource(R.drawable.icon_checkbox_unselected)
                } else {
                    viewHolder.ivSelect.setImageResource(R.drawable.icon_checkbox_selected)
                }
                // In pick mode with select-all on, every row shows as checked whatever the list
                // holds.
                if (isSelect && isAllSelect) {
                    viewHolder.ivSelect.setImageResource(R.drawable.icon_checkbox_selected)
                }
                // Adding is refused at maxSelectCount, so with 9 already selected a tenth tap only
                // shows a toast. Adding appends, so the strip redraws fully. Removing uses the
                // same index as the strip, so that item alone is removed there.
                viewHolder.ivSelect.setOnClickListener {
                    val index = selectedConsumerList.indexOf(info)
                    if (index < 0) {
                        if (selectedConsumerList.size >= maxSelectCount) {
                            ToastUtils.showToast("最多选择${maxSelectCount}个客户！")
                            return@setOnClickListener
                        }
                        selectedConsumerList.add(info)
                        if (isSelect) {
                            tvOK!!.text = "确定(${selectedConsumerList.size})"
                        }
                        viewHolder.ivSelect.setImageResource(R.drawable.icon_checkbox_selected)
                        imageAdapter!!.notifyDataSetChanged()
                    } else {
                        selectedConsumerList.removeAt(index)
                        if (isSelect) {
                            tvOK!!.text = "确定(${selectedConsumerList.size})"
                        }
                        if (isSelect && selectedConsumerList.size == 0) {
                            tvOK!!.text = "确定"
                        }
                        viewHolder.ivSelect.setImageResource(R.drawable.icon_checkbox_unselected)
                        imageAdapter!!.notifyItemRemoved(index)
                    }
                }
            }
        }

        /**
         * Builds a white, 12sp, center-aligned tag with the tag background, dp_8 side padding and
         * dp_5 right margin.
         */
        private fun getTextView(content: String): TextView {
            val tagView = TextView(mContext)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            layoutParams.rightMargin = mContext.resources.getDimensionPixelOffset(R.dimen.dp_5)
            layoutParams.topMargin = mContext.resources.getDimensionPixelOffset(R.dimen.dp_2)
            tagView.layoutParams = layoutParams
            tagView.setBackgroundResource(R.drawable.bg_customer_tag)
            tagView.gravity = Gravity.CENTER
            tagView.setTextColor(Color.WHITE)
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            val padding = mContext.resources.getDimensionPixelOffset(R.dimen.dp_8)
            tagView.setPadding(padding, 0, padding, 0)
            tagView.includeFontPadding = false
            tagView.text = content
            return tagView
        }

        /**
         * A null list counts as zero rows.
         */
        override fun getItemCount(): Int {
            return mCustomers?.size ?: 0
        }

        inner class SortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvSort: TextView = itemView.findViewById(R.id.tv_sort)

        }

        inner class CustomerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val rlRoot: RelativeLayout = itemView.findViewById(R.id.ll_root)
            val ivAvatar: ImageView = itemView.findViewById(R.id.iv_avatar)
            val tvName: TextView = itemView.findViewById(R.id.tv_name)
            val llTag: LinearLayout = itemView.findViewById(R.id.ll_tag)
            val ivSelect: ImageView = itemView.findViewById(R.id.iv_select)
        }
    }

    /**
     * Avatar strip of the current selection, where each position is an index into
     * selectedConsumerList. Tapping an avatar removes that customer.
     */
    inner class ImageAdapter : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ImageViewHolder {
            val inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_tag_consumer_select_show, viewGroup, false)
            return ImageViewHolder(inflate)
        }

        override fun onBindViewHolder(imageViewHolder: ImageViewHolder, position: Int) {
            val avatar = selectedConsumerList[position].avatar
            ImageLoadUtils.loadRoundImage(
                ImageBuilder(mActivity, avatar, imageViewHolder.ivImage)
                    .setPlaceHolder(R.drawable.icon_default_square_round)
                    .setError(R.drawable.icon_default_error_square_round)
            )
            imageViewHolder.ivImage.setOnClickListener {
                // adapterPosition reflects removals still pending, and NO_POSITION means the item
                // is already on its way out. The full customer list redraws so the matching
                // checkbox clears.
                val adapterPosition = imageViewHolder.adapterPosition
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                selectedConsumerList.removeAt(adapterPosition)
                imageAdapter!!.notifyItemRemoved(adapterPosition)
                customerAdapter!!.notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int {
            return selectedConsumerList.size
        }

        inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        }

    }

    /**
     * Intent keys shared by the start methods and initIntentData.
     */
    companion object {
        private var KEY_LINK_COVER = "key_link_cover"
        private var KEY_LINK_DESC = "key_link_desc"
        private var KEY_LINK_URL = "key_link_url"
        private var KEY_GOODS_ENTRY = "key_goods_entry"
        private var KEY_ARTICLE_ENTRY = "key_article_entry"
        private var KEY_CHECK_TASK_ENTRY = "key_check_task_entry"
        private var KEY_FROM_SELECT = "key_from_select"
        private var KEY_FROM_SELECT_AVATAR_ID = "key_from_select_avatar_id"
        private var KEY_FROM_GOODS_AND_ARTICLE = "key_from_goods_and_article"
        /**
         * Marks the header rows built in initData. Both values also serve as the adapter's view
         * types.
         */
        private var TYPE_SORT = 1
        private var TYPE_CUSTOMER = 2

        /**
         * Link share. goodsArticle stays 0, so initIntentData reads the link extras and OK sends
         * through sendMessage.
         */
        @JvmStatic
        fun start(context: Context, cover: String?, desc: String?, url: String?) {
            val intent = Intent(context, ConsumerSelectActivity::class.java)
            intent.putExtra(KEY_LINK_COVER, cover)
            intent.putExtra(KEY_LINK_DESC, desc)
            intent.putExtra(KEY_LINK_URL, url)
            context.startActivity(intent)
        }
      /**
       * Goods share with flag 1. OK sends a link when the goods appId is empty and a mini-program
       * card otherwise.
       */
      @JvmStatic
      fun start(context: Context, goodsDetailInfo: GoodsDetailsData?) {
          val intent = Intent(context, ConsumerSelectActivity::class.java)
          val bundle = Bundle()
          bundle.putSerializable(KEY_GOODS_ENTRY, goodsDetailInfo)
          intent.putExtra(KEY_FROM_GOODS_AND_ARTICLE, 1)
          intent.putExtra("goods_bundle", bundle)
          context.startActivity(intent)
      }
        /*发送文章*/
        @JvmStatic
        fun start(context: Context, articleFeedEntity: ArticleFeedEntity) {
            // Article share with flag 2. The link fields come from the article, and OK sends
            // through sendSmallProgram.
            val intent = Intent(context, ConsumerSelectActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(KEY_ARTICLE_ENTRY, articleFeedEntity)
            intent.putExtra(KEY_FROM_GOODS_AND_ARTICLE, 2)
            intent.putExtra("article_bundle", bundle)
            context.startActivity(intent)
        }
        /*从任务跳转，--》发送文章并完成任务*/
        @JvmStatic
        fun start(context: Context, articleFeedEntity: ArticleFeedEntity, checkTaskEntry: CheckTaskEntry) {
            // Article share that also carries a task entry in the same bundle. This makes isTask
            // true, and the task is reported once every message succeeds.
            val intent = Intent(context, ConsumerSelectActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(KEY_ARTICLE_ENTRY, articleFeedEntity)
            bundle.putSerializable(KEY_CHECK_TASK_ENTRY, checkTaskEntry)
            intent.putExtra(KEY_FROM_GOODS_AND_ARTICLE, 2)
            intent.putExtra("article_bundle", bundle)
            context.startActivity(intent)
        }
        /*从任务跳转，--》发送链接并完成任务*/
        @JvmStatic
        fun start(context: Context, cover: String?, desc: String?, url: String?, checkTaskEntry: CheckTaskEntry?) {
            // Link share from a task. The bundle holds only the task key and no flag, so
            // goodsArticle is 0 and the link comes from the extras.
            val intent = Intent(context, ConsumerSelectActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(KEY_CHECK_TASK_ENTRY, checkTaskEntry)
            intent.putExtra("article_bundle", bundle)
            intent.putExtra(KEY_LINK_COVER, cover)
            intent.putExtra(KEY_LINK_DESC, desc)
            intent.putExtra(KEY_LINK_URL, url)
            context.startActivity(intent)
        }

        /**
         * Opens pick mode for a result. The list passed in preselects customers after
         * initIntentData drops its last entry, and the picks come back in onBackPressed or through
         * OK.
         */
        fun startResult(activity: BaseActivity, requestCode: Int, selectAvatarAndId: ArrayList<CustomerInfo>?, isSelect: Boolean) {
            val intent = Intent(activity, ConsumerSelectActivity::class.java)
            intent.putExtra(KEY_FROM_SELECT, isSelect)
            val bundle = Bundle()
            bundle.putSerializable(KEY_FROM_SELECT_AVATAR_ID, selectAvatarAndId)
            intent.putExtra("select_consumer_bundle", bundle)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
