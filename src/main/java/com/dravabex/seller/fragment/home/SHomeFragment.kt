package com.dravabex.seller.fragment.home

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseFragment
import com.dravabex.seller.R
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.event.PushMessageEvent
import com.dravabex.seller.fragment.home.adapter.HomeMyTaskAdapter
import com.dravabex.seller.fragment.home.adapter.TaskLayoutAdapter
import com.dravabex.seller.fragment.home.entry.TaskInfo
import com.dravabex.seller.fragment.home.entry.TaskLayout
import com.dravabex.seller.fragment.home.interfaces.OpenLayoutDrawerInterface
import com.dravabex.seller.marketing.MarketingActivity
import com.dravabex.seller.message.activity.MessageListActivity
import com.dravabex.seller.order.SOrderListActivity
import com.dravabex.seller.qr_code.MyQrCodeActivity
import com.dravabex.seller.ranking.RankingActivity
import com.dravabex.seller.task.STaskListActivity
import com.dravabex.seller.view.PageEmptyView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat

class SHomeFragment : BaseFragment() {

    companion object {
        fun newInstance() = SHomeFragment()
    }

    lateinit var viewModel: SHomeViewModel
    private var openLayoutDrawerInterface: OpenLayoutDrawerInterface? = null
    private val mTaskDataLayoutList: MutableList<TaskLayout> = mutableListOf()
    private val mTaskInfo = arrayListOf<TaskInfo>()
    /**
     * Both adapters hold these exact list instances; the observers refill them with clear/addAll,
     * so replacing a list with a new object would leave its adapter showing stale data.
     */
    private val myTaskAdapter = HomeMyTaskAdapter(0, mTaskInfo)
    private val taskAdapter = TaskLayoutAdapter(mTaskDataLayoutList)

    fun setOpenLayoutDrawerInterface(openLayoutDrawerInterface: OpenLayoutDrawerInterface) {
        this.openLayoutDrawerInterface = openLayoutDrawerInterface
    }

    /**
     * This must run before the observers in onActivityCreated fire, because they assume the
     * adapters are already attached.
     */
    override fun initViewGrated(view: View) {
        requireView().findViewById<PageEmptyView>(R.id.mHomeMyTaskEmpty).setTipImage(R.drawable.ic_default_empty)
        requireView().findViewById<PageEmptyView>(R.id.mHomeMyTaskEmpty).setImageSize(resources.getDimensionPixelSize(R.dimen.dp_89),resources.getDimensionPixelSize(R.dimen.dp_59))
        requireView().findViewById<PageEmptyView>(R.id.mHomeMyTaskEmpty).setTipContent("当前没有待办任务")
        initTaskLayout()
        initMyTaskRv()
        initUserInfo()
        bindEvent()
    }

    fun initUserInfo() {
        // The avatar only opens the drawer if a user is present when the view is built; it is not
        // rewired after a later login.
        LoginController.getUser()?.let {
            requireView().findViewById<ImageView>(R.id.mHeaderSmallIv).setOnClickListener {
                // This does nothing until the host has called setOpenLayoutDrawerInterface.
                openLayoutDrawerInterface?.openDrawer()
            }
        }
    }

    private fun bindEvent() {
        requireView().findViewById<FrameLayout>(R.id.sHomeMessage).setOnClickListener {
            // Clicks are ignored once the fragment is detached and has no context.
            context?.let { context -> MessageListActivity.start(context) }
        }

        requireView().findViewById<ConstraintLayout>(R.id.sHomeOrderCL).setOnClickListener {
            context?.let { context -> RankingActivity.startActivity(context) }
        }

        requireView().findViewById<ConstraintLayout>(R.id.sHomeOrderBg).setOnClickListener {
            context?.let { context -> SOrderListActivity.start(context) }
        }

        requireView().findViewById<ConstraintLayout>(R.id.sHomeSaleBg).setOnClickListener {
            context?.let { context -> SOrderListActivity.start(context) }
        }

        requireView().findViewById<TextView>(R.id.mHomeMyTaskMore).setOnClickListener {
            context?.let { context ->
                STaskListActivity.start(context)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.mHomeOrderCL).setOnClickListener {
            context?.let { context ->
                SOrderListActivity.start(context)
            }
        }
        requireView().findViewById<TextView>(R.id.sHomeWatchOrder).setOnClickListener {
            context?.let { context -> RankingActivity.startActivity(context) }
        }
        requireView().findViewById<ConstraintLayout>(R.id.mHomeCodeCL).setOnClickListener {
            context?.let { context -> MyQrCodeActivity.start(context) }
        }
        requireView().findViewById<ConstraintLayout>(R.id.mHomeMarketingCL).setOnClickListener {
            LogUtils.e(LoginController.getUser()?.id)
            context?.let { context -> MarketingActivity.start(context) }
        }
    }

    private fun initMyTaskRv() {
        this.requireView().findViewById<RecyclerView>(R.id.mHomeMyTaskRv).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        this.requireView().findViewById<RecyclerView>(R.id.mHomeMyTaskRv).adapter = myTaskAdapter
    }

    private fun initTaskLayout() {
        this.requireView().findViewById<RecyclerView>(R.id.mHomeTaskRv).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        this.requireView().findViewById<RecyclerView>(R.id.mHomeTaskRv).adapter = taskAdapter

    }

    override fun onResume() {
        super.onResume()
        // On first display this runs after the fetch in onActivityCreated, so both requests are
        // made; later calls refresh tasks whenever the fragment returns to the foreground.
        viewModel.fetchTaskData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can be called before onActivityCreated has assigned viewModel, so the
        // isInitialized check keeps this from throwing on an early call.
        if (isVisibleToUser && ::viewModel.isInitialized) {
            viewModel.fetchTaskData()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel is scoped to this fragment, so it and its LiveData survive configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(SHomeViewModel::class.java)
        // Only the taskFileData observer dismisses this dialog, on its first emission, even when
        // that value is null.
        showLoadingDialog(true)
        viewModel.fetchTaskData()
        viewModel.fetchMessageCount()
        EventBus.getDefault().register(this)
        viewModel.taskFileData.observe(this, Observer {
            dismissLoadingDialog()
            // A null response or an empty list shows the empty view. mTaskInfo is left untouched
            // in that case, and the list is hidden instead.
            if (it == null || it.data.list.isEmpty()) {
                requireView().findViewById<PageEmptyView>(R.id.mHomeMyTaskEmpty).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.mHomeMyTaskRv).visibility = View.GONE
            } else {
                requireView().findViewById<PageEmptyView>(R.id.mHomeMyTaskEmpty).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.mHomeMyTaskRv).visibility = View.VISIBLE
                mTaskInfo.clear()
                mTaskInfo.addAll(it.data.list)
            }

            if (mTaskInfo.isEmpty()) {
                requireView().findViewById<PageEmptyView>(R.id.mHomeMyTaskEmpty).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.mHomeMyTaskRv).visibility = View.GONE
            }

            myTaskAdapter.notifyDataSetChanged()
        })


        viewModel.taskLayoutData.observe(this, androidx.lifecycle.Observer {
            this.mTaskDataLayoutList.clear()
            mTaskDataLayoutList.addAll(it)
            taskAdapter.notifyDataSetChanged()
        })

        viewModel.messageCount.observe(this, androidx.lifecycle.Observer {
            // Any count above zero shows the badge with the raw number; zero or below hides it.
            if (it > 0) {
                requireView().findViewById<TextView>(R.id.tvMessageCount).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvMessageCount).text =
                        "$it"
            } else {
                requireView().findViewById<TextView>(R.id.tvMessageCount).visibility = View.GONE
            }
        })

        viewModel.homeData.observe(this, androidx.lifecycle.Observer {
            // A null value leaves the previous figures on screen.
            if (it != null) {
                requireView().findViewById<TextView>(R.id.mHomeTodayOrderNum).text = it.todaySaleNum.toString()
                requireView().findViewById<TextView>(R.id.mHomeTodayOrderMoney).text = "昨日:${it.lastSaleNum}"
                // "#0.00" always prints two decimals and no grouping, e.g. 0.5 gives "0.50" and
                // 1234.5 gives "1234.50".
                requireView().findViewById<TextView>(R.id.mHomeTodaySalesNum).text = DecimalFormat("#0.00").format(it.todaySale)
                requireView().findViewById<TextView>(R.id.mHomeTodaySalesMoney).text = "昨日:¥${DecimalFormat("#0.00").format(it.lastSale)}"
                requireView().findViewById<TextView>(R.id.mHomeTodayRankingNum).text = it.todayStoreRank.toString()
                requireView().findViewById<TextView>(R.id.mHomeTodayRankingMoney).text = "昨日:${it.lastStoreRank}"
            }
        })
    }

    /** A push (or the notice list once read) tells the number of unread notices. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushMessageEvent(event: PushMessageEvent) {
        viewModel.messageCount(event.count)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun getLayoutRes(): Int {
        return R.layout.shome_fragment
    }

}
