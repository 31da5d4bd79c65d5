/*
 * Shows a paged feed list inside a pull-to-refresh and load-more layout, filtered by three
 * choices: sort order, day range and source. Tapping one of the three header rows fills a shared
 * option list with that group's ChooseEntry items. It then opens a four-column option panel and
 * hides MainActivity's tabs. Picking an option stores it in currentTab, dayChoose or sourceChoose,
 * closes the panel and reloads from page 1. getData runs each request in a main-thread coroutine,
 * edits mList in place and switches between the empty view and the list in its finally block,
 * while a GrassChangeEvent from EventBus deletes a feed on the server and removes its row.
 */
package com.dravabex.seller.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.common.base.BaseFragment
import com.dravabex.seller.R
import com.dravabex.seller.activity.MainActivity
import com.dravabex.seller.event.GrassChangeEvent
import com.dravabex.seller.friend.SFriendCircleListActivity
import com.dravabex.seller.goods.GoodsListActivity
import com.dravabex.seller.grass.GrassAdapter
import com.dravabex.seller.grass.adapter.ChooseGrassAdapter
import com.dravabex.seller.grass.entry.ChooseEntry
import com.dravabex.seller.grass.entry.MultipleGrassItem
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.RotateUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.view.recyclerview.RecycleViewDivider
import kotlinx.android.synthetic.main.fragment_grass.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements View.OnClickListener only for the three filter headers; every other view gets its own
 * anonymous listener in bindEvent.
 */
class SGrassFragment : BaseFragment(), View.OnClickListener {

    /**
     * Ids are unique within one option group but overlap across groups: MOST_HOT, SOURCE_WEIXIN
     * and DAY_1 all equal 1. That is why each ChooseEntry also carries a group type, and the item
     * click switches on that type before matching ids. DAY_* values are both option ids and the
     * day count sent with the feed request.
     */
    companion object {
        // 最热
        const val CURRENT_MOST = 0

        // 日期
        const val CURRENT_DATE = 1

        // 分类
        const val CURRENT_CLASSIFICATION = 2

        // 一天
        const val DAY_1 = 1

        // 一周
        const val DAY_7 = 7

        // 一个月
        const val DAY_30 = 30

        //刷新数据请求
        const val GET_DATA_REFRESH = 1

        // 加载数据请求
        const val GET_DATA_LOAD = 2

        // 更新
        const val GET_DATA_UPDATE = 3

        // 最热， 默认first 选中
        const val MOST_HOT = 1

        // 最新
        const val MOST_NEW = 2

        // 全部
        const val SOURCE_ALL = 0

        // 微信公众号
        const val SOURCE_WEIXIN = 1

        // 微博
        const val SOURCE_WEIBO = 2

        // 创建， 默认 first 选中
        const val SOURCE_CREATE = 3

        // ins
        const val SOURCE_INSTAGRAM = 4
    }


    /**
     * Records which CURRENT_* header last opened the option panel.
     */
    private var selectNum = 0

    /**
     * Main-dispatcher scope for feed requests, so code after await may touch views directly;
     * onDestroyView cancels only its children, leaving the scope usable if the view is created
     * again.
     */
    private val messageScope = MainScope()

    // 当前排序：最热、最新
    private var currentTab = MOST_HOT

    // 当前选中的天数：1， 7， 30
    private var dayChoose = DAY_30

    // 来源选择： 0， 1， 2， 3。。。
    private var sourceChoose = SOURCE_CREATE

    /**
     * Number of the last requested page. Refresh and update reset it to 1, while load-more
     * increments it first and steps it back when the request fails or returns nothing. Example:
     * from 1, a load asks for page 2, an empty reply sets it back to 1, and the next load asks for
     * 2 again.
     */
    private var page = 1

    /**
     * Rows handed to adapter; getData changes this list in place and then notifies adapter, and
     * whether it is empty decides if the empty view or the list is shown.
     */
    private val mList: ArrayList<MultipleGrassItem> = ArrayList()

    private var adapter = GrassAdapter(mList)

    private var mostList = ArrayList<ChooseEntry>()

    /**
     * The list mAdapter displays. changeSelectState clears it and adds one group's entries, so it
     * holds the same ChooseEntry objects as that group, and isSelect changes on the group show in
     * the panel after notifyDataSetChanged.
     */
    private var chooseNewList = ArrayList<ChooseEntry>()

    private var chooseDateList = ArrayList<ChooseEntry>()

    private var chooseMore = ArrayList<ChooseEntry>()

    private var mAdapter = ChooseGrassAdapter(chooseNewList)

    /**
     * Public; the shown code only sets it, to false, each time the option panel closes.
     */
    var isIvLates = false

    // 选项类型：1 最热最新，2 分类，3 日期
    init {
        // Each group starts with its first entry selected, matching the field defaults currentTab
        // = MOST_HOT, sourceChoose = SOURCE_CREATE and dayChoose = DAY_30. Changing one side
        // without the other makes the highlighted option differ from what is requested.
        mostList.add(ChooseEntry(MOST_HOT, "最热", true, 1))
        mostList.add(ChooseEntry(MOST_NEW, "最新", false, 1))

        chooseMore.add(ChooseEntry(SOURCE_CREATE, "创作", true, 2))
        chooseMore.add(ChooseEntry(SOURCE_ALL, "所有", false, 2))
        chooseMore.add(ChooseEntry(SOURCE_WEIBO, "微博", false, 2))
        chooseMore.add(ChooseEntry(SOURCE_WEIXIN, "公众号", false, 2))
        chooseMore.add(ChooseEntry(SOURCE_INSTAGRAM, "Instagram", false, 2))

        chooseDateList.add(ChooseEntry(DAY_30, "月", true, 3))
        chooseDateList.add(ChooseEntry(DAY_7, "周", false, 3))
        chooseDateList.add(ChooseEntry(DAY_1, "日", false, 3))
    }

    override fun getLayoutRes() = R.layout.fragment_grass

    override fun initViewGrated(view: View) {
        // Pull-down reloads page 1 and replaces the rows; pulling up appends the next page.
        refreshLayout.setOnRefreshListener {
            getData(GET_DATA_REFRESH)
        }
        refreshLayout.setOnLoadMoreListener {
            getData(GET_DATA_LOAD)
        }

        // 列表
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(
            RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, 1,
                    resources.getColor(R.color.division_line)
            )
        )
        recyclerView.adapter = adapter

        initChooseRv()
        bindEvent()
    }

    /**
     * Four columns, so the five source options fill one row and wrap one entry onto a second.
     */
    private fun initChooseRv(){
        // 列表
        chooseGrassRv.layoutManager = GridLayoutManager(context, 4)
        chooseGrassRv.adapter = mAdapter
    }

    override fun initView(view: View) {
        // Paired with the unregister in onDestroyView; EventBus rejects a subscriber without
        // @Subscribe methods, and onGrassChangeEvent provides one.
        EventBus.getDefault().register(this)
        // Several callbacks issue GET_DATA_REFRESH, and each starts its own coroutine that resets
        // page to 1 and replaces mList, so overlapping refreshes end with whichever reply arrives
        // last.
        getData(GET_DATA_REFRESH)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume unless the preference is true; a missing key counts as false,
        // and the write afterwards stores false explicitly.
        if (!SPUtils.getInstance().getBoolean("is_refresh_grass", false)) {
            getData(GET_DATA_REFRESH)
            SPUtils.getInstance().put("is_refresh_grass", false)
        }
    }

    /**
     * This can be called before the view exists; getData touches the views when the response
     * arrives, so it only runs once the view is there.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (view != null && !SPUtils.getInstance().getBoolean("is_refresh_grass", false)) {
            getData(GET_DATA_REFRESH)
            SPUtils.getInstance().put("is_refresh_grass", false)
        }
    }

    override fun initData() {
        // The dialog shown here is dismissed by getData, either on a successful reply or in its
        // finally block.
        showLoadingDialog(true)
        getData(GET_DATA_REFRESH)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty-state image and text are set once here; getData only switches mGrassEmpty's
        // visibility.
        mGrassEmpty.setTipImage(R.drawable.ic_default_empty)
        mGrassEmpty.setTipContent("暂无数据")
    }

    /**
     * 获取列表数据
     */
    private fun getData(type: Int) {
        // Any type other than update or refresh is treated as a page advance.
        if (type == GET_DATA_UPDATE || type == GET_DATA_REFRESH) {
            page = 1
        } else {
            page++
        }

        messageScope.launch {
            try {
                val deferred =
                    HttpHelper.getShoppingGuiDeData.getFeedsList1(page, currentTab, dayChoose, sourceChoose)
                val resp = deferred.await()
                // Code 0 is success; any other code keeps the current rows and, for load-more,
                // undoes the page increment.
                if (resp.code == 0) {
                    // 加载完毕，取消盖子
                    dismissLoadingDialog()

                    var list = resp.data.list
                    // A missing list is treated as empty, so the branches below need no null
                    // checks.
                    if (list == null){
                        list = ArrayList()
                    }

                    // A refresh or update with an empty list clears mList, so the finally block
                    // shows the empty view; an empty load-more leaves the rows as they are.
                    if (!list.isNullOrEmpty() || type != GET_DATA_LOAD){
                        // Refresh replaces all rows and jumps to the top; finishRefresh is called
                        // again in finally, which covers the error paths.
                        if (type == GET_DATA_REFRESH) {
                            // 刷新才全部
                            refreshLayout.finishRefresh()
                            mList.clear()
                            for (item in list) {
                                mList.add(MultipleGrassItem(item.show_type, item))
                            }
                            adapter.notifyDataSetChanged()
                            recyclerView.scrollToPosition(0)
                        } else if (type == GET_DATA_LOAD) {
                            refreshLayout.finishLoadMore()
                            // New rows are built first so the inserted range can be computed: with
                            // 20 rows already shown and 10 new ones, mList grows to 30 and the
                            // range starts at 30 - 10 = 20 and covers 10 items.
                            val temp: MutableList<MultipleGrassItem> = ArrayList()
                            for (item in list) {
                                temp.add(MultipleGrassItem(item.show_type, item))
                            }
                            mList.addAll(temp)
                            adapter.notifyItemRangeInserted(mList.size - temp.size, temp.size)
                            // 没有需要加载的东西了
                            if (list.isEmpty()){
                                page--
                            }
                        } else if (type == GET_DATA_UPDATE) {
                            // Update, sent after a filter change, replaces the rows like refresh
                            // but has no refresh indicator to finish and does not notify adapter
                            // here; the notifyDataSetChanged in finally redraws the list.
                            mList.clear()
                            for (item in list) {
                                mList.add(MultipleGrassItem(item.show_type, item))
                            }
                            recyclerView.scrollToPosition(0)
                        } else {
                            // 加载完毕，取消盖子
                            dismissLoadingDialog()
                            // 请求失败，数据未加载
                            page--
                            LogUtils.e(resp.code.toString() + ": " + StringUtils.getNotNullStr(resp.errorMsg))
                            if (type == GET_DATA_REFRESH) {
                                refreshLayout.finishRefresh()
                            } else if (type == GET_DATA_LOAD) {
                                refreshLayout.finishLoadMore()
                            }
                        }
                    } else {
                        // 没有需要加载的东西了
                        page--
                    }
                } else {
                    // 请求失败，数据未加载
                    if (type == GET_DATA_LOAD) {
                        // Refresh and update set page to 1 rather than incrementing it, so only
                        // load-more has a step to undo.
                        page--
                    }
                    LogUtils.e(resp.code.toString() + ": " + StringUtils.getNotNullStr(resp.errorMsg))
                }
            } catch (ex: Exception) {
                // 请求异常不再抛出，界面状态在 finally 中恢复
                LogUtils.e(ex)
                // Failures are only logged and not rethrown; as with an error code, only load-more
                // undoes its page increment, and the finally block still runs.
                if (type == GET_DATA_LOAD) {
                    page--
                }
            } finally {
                // The fragment's view may be gone by the time the reply arrives; without this
                // return, the synthetic view lookups below would have no view to search.
                if (view == null) return@launch
                // Runs after success, error code and exception alike, so the empty view, loading
                // dialog and refresh indicators are reset on every path.
                if (mList.isEmpty()) {
                    mGrassEmpty.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                } else {
                    mGrassEmpty.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                }
                // 加载完毕，取消盖子
                if (mLoadingDialog != null) {
                    dismissLoadingDialog()
                }
                if (type == GET_DATA_REFRESH) {
                    refreshLayout.finishRefresh()
                } else if (type == GET_DATA_LOAD) {
                    refreshLayout.finishLoadMore()
                }
                // Redraws all rows on every path; this is what displays the rows written by an
                // update.
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun bindEvent() {
        tvLatestCL.setOnClickListener(this)
        tvDateCL.setOnClickListener(this)
        tvForwardedCL.setOnClickListener(this)

        // Each navigation link starts its activity only while context or activity is non-null,
        // that is, while the fragment is attached.
        tvFriendCircle.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                context?.let { SFriendCircleListActivity.start(it) }
            }
        })

        tvGoodsList.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                activity?.let { GoodsListActivity.start(it) }
            }
        })

        tvGoodsSearch.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                activity?.let { GoodsListActivity.startSearch(it) }
            }
        })

        chooseGrassEmpty.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // Tapping outside the options closes the panel without changing any choice. The
                // cast requires the fragment to be hosted by MainActivity and throws otherwise.
                // All three arrows get rotateArrow(true), the same reset the option click
                // performs.
                var mainActivity = activity as MainActivity
                chooseGrassCL.visibility = View.GONE
                isIvLates = false
                RotateUtils.rotateArrow(ivLatestNew, true)
                RotateUtils.rotateArrow(ivDateMore, true)
                RotateUtils.rotateArrow(ivLatestMore, true)
                mainActivity.setVisibilityTab(true)
            }
        })

        mAdapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // position indexes chooseNewList, which holds the group opened last, so the
                // entry's type decides which group's flags and which request value change.
                // Example: tapping 周 gives type 3 and id 7, so only that date entry is selected,
                // tvDate shows 周 and dayChoose becomes 7.
                val item = chooseNewList[position]
                val id = item.id
                when (item.type) {
                    // 最热
                    1 -> {
                        for (index in mostList) {
                            // Exactly one entry per group ends up selected, since ids are unique
                            // within a group.
                            index.isSelect = index.id == id
                            if (index.isSelect) {
                                tvLatest.text = index.name
                                currentTab = index.id
                            }
                        }
                    }
                    // 时间
                    3 -> {
                        for (index in chooseDateList) {
                            index.isSelect = index.id == id
                            if (index.isSelect) {
                                tvDate.text = index.name
                                dayChoose = index.id
                            }
                        }
                    }
                    // 分类
                    2 -> {
                        for (index in chooseMore) {
                            index.isSelect = index.id == id
                            if (index.isSelect) {
                                tvForwarded.text = index.name
                                sourceChoose = index.id
                            }
                        }
                    }
                }

                // After any choice the panel closes and the list reloads from page 1 with the new
                // filter values, even when the tapped option was already selected.
                var mainActivity = activity as MainActivity
                chooseGrassCL.visibility = View.GONE
                isIvLates = false
                RotateUtils.rotateArrow(ivLatestNew, true)
                RotateUtils.rotateArrow(ivDateMore, true)
                RotateUtils.rotateArrow(ivLatestMore, true)
                mainActivity.setVisibilityTab(true)
                mAdapter.notifyDataSetChanged()
                getData(GET_DATA_UPDATE)
            }
        })
    }

    // 删除帖子
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGrassChangeEvent(event: GrassChangeEvent) {
        // Delivered on the main thread because of ThreadMode.MAIN; only the home delete action is
        // handled, and other event types are ignored.
        when (event.type) {
            GrassChangeEvent.TYPE_DELETE_ACTION_HOME -> {
                //删除选中的帖子
                showLoadingDialog()
                HttpRequest.getInstance()
                    .deleteFeeds(event.feedId, object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
                        override fun onSuccess(response: SimpleModel) {
                            // The callback may arrive after the activity is gone or finishing; the
                            // check skips the dialog and list updates then.
                            if (activity != null && !activity!!.isFinishing) {
                                dismissLoadingDialog()
                                // Removes the row at the position carried by the event, so it
                                // assumes the list has not been reloaded since the event was
                                // posted.
                                adapter.remove(event.position)
                            }
                        }

                        override fun onFail(code: Int, message: String) {
                            if (activity != null && !activity!!.isFinishing) {
                                dismissLoadingDialog()
                                LogUtils.e("删除失败：" + code + ", " + StringUtils.getNotNullStr(message))
                            }
                        }
                    })
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Stops requests still running; the scope itself stays active, as noted at messageScope.
        messageScope.coroutineContext.cancelChildren()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvLatestCL -> {
                changeSelectState(CURRENT_MOST)
            }
            R.id.tvDateCL -> {
                changeSelectState(CURRENT_DATE)
            }
            R.id.tvForwardedCL -> {
                changeSelectState(CURRENT_CLASSIFICATION)
            }
        }
    }


    /**
     * Opens the option panel for the tapped header. It highlights that header's text and arrow,
     * dims the other two, and fills chooseNewList with that header's group. The opened header's
     * arrow gets rotateArrow(false) and the others get rotateArrow(true). The tabs are first shown
     * and then hidden again inside each of the three cases, so every listed tag leaves them
     * hidden.
     */
    private fun changeSelectState(tag: Int) {
        var mainActivity = activity as MainActivity
        mainActivity.setVisibilityTab(true)
        when (tag) {
            // 最热最新
            CURRENT_MOST -> {
                selectNum = CURRENT_MOST
                select(tvLatest)
                unSelect(tvDate)
                unSelect(tvForwarded)

                select(ivLatestNew)
                unSelect(ivDateMore)
                unSelect(ivLatestMore)

                mAdapter.removeAllHeaderView()

                chooseGrassCL.visibility = View.VISIBLE
                mainActivity.setVisibilityTab(false)
                chooseNewList.clear()
                chooseNewList.addAll(mostList)
                mAdapter.notifyDataSetChanged()

                RotateUtils.rotateArrow(ivLatestNew, false)
                RotateUtils.rotateArrow(ivDateMore, true)
                RotateUtils.rotateArrow(ivLatestMore, true)
            }

            // 时间
            CURRENT_DATE -> {
                selectNum = CURRENT_DATE
                select(tvDate)
                select(ivDateMore)
                unSelect(tvForwarded)
                unSelect(tvLatest)

                unSelect(ivLatestNew)
                unSelect(ivLatestMore)

                mAdapter.removeAllHeaderView()

                chooseGrassCL.visibility = View.VISIBLE
                mainActivity.setVisibilityTab(false)
                chooseNewList.clear()
                chooseNewList.addAll(chooseDateList)
                mAdapter.notifyDataSetChanged()

                RotateUtils.rotateArrow(ivDateMore, false)
                RotateUtils.rotateArrow(ivLatestMore, true)
                RotateUtils.rotateArrow(ivLatestNew, true)
            }

            // 分类
            CURRENT_CLASSIFICATION -> {
                selectNum = CURRENT_CLASSIFICATION
                select(tvForwarded)
                unSelect(tvDate)
                unSelect(tvLatest)

                unSelect(ivLatestNew)
                unSelect(ivDateMore)
                select(ivLatestMore)

                mAdapter.removeAllHeaderView()

                chooseGrassCL.visibility = View.VISIBLE
                mainActivity.setVisibilityTab(false)
                chooseNewList.clear()
                chooseNewList.addAll(chooseMore)
                mAdapter.notifyDataSetChanged()

                RotateUtils.rotateArrow(ivLatestMore, false)
                RotateUtils.rotateArrow(ivDateMore, true)
                RotateUtils.rotateArrow(ivLatestNew, true)
            }
        }
    }

    /**
     * Active header style: color #4A78FF at 18sp; unSelect restores #999999 at 14sp.
     */
    private fun select(textView: TextView) {
        textView.setTextColor(Color.parseColor("#4A78FF"))
        textView.textSize = 18f
    }

    private fun unSelect(textView: TextView) {
        textView.setTextColor(Color.parseColor("#999999"))
        textView.textSize = 14f
    }

    /**
     * Swaps the arrow icon between two drawables; the arrow's rotation is set separately by
     * RotateUtils in changeSelectState.
     */
    private fun select(imageView: ImageView) {
        var drawable = imageView?.context?.resources?.getDrawable(R.drawable.ic_icon_grass_blue_down)
        imageView?.setImageDrawable(drawable)
    }

    private fun unSelect(imageView: ImageView) {
        var drawable = imageView?.context?.resources?.getDrawable(R.drawable.ic_icon_grass_down)
        imageView?.setImageDrawable(drawable)
    }
}
