/*
 * Shows the detail page of one customer follow-up task and lets the seller contact that customer
 * through RongIM private chat. The task id comes in through the Intent from start(), and getData()
 * loads the task, fills the header, the goods, reading and weather sections, and looks up the
 * customer asynchronously. Each chat button works only once customerInfo is set. Forwarding the
 * weather text, or receiving an IMMessageEvent, calls checkTask(), which can report the task as
 * done and then reload the page. The EventBus subscription is registered in initData() and removed
 * in onDestroy().
 */
package com.dravabex.seller.task.return_visit

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.activity.GoodsRecommendListActivity
import com.dravabex.seller.activity.ReadingRecommendListActivity
import com.dravabex.seller.customer.adapter.ReadingRecommendAdapter
import com.dravabex.seller.customer.entry.customer_details.CustomerDetailsData
import com.dravabex.seller.customer_list.helper.CustomerHelper
import com.dravabex.seller.event.IMMessageEvent
import com.dravabex.seller.goods.adapter.RecommendGoodsAdapter
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.model.SellerTask
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.model.VisitTaskDetail
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.task.loss_retrieve.TaskRetrieveConsumerEntity
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.TimeUtils

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_return_visit.*
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Screen state is filled in by getData(), and both chat actions and checkTask() read it, so the
 * buttons stay inert until the data has arrived.
 */
class ReturnVisitActivity : BaseActivity() {

    // 客户回访 ID
    private var taskDetailId: Long = 0
    /**
     * Stays null until the CustomerHelper listener inside getData() delivers a
     * CustomerDetailsData; checkCustomer() gates every chat button on it.
     */
    private var customerInfo: CustomerInfo? = null
    /**
     * Response data from the latest successful load; checkTask() reads its status and id, and the
     * reading "more" link reads its consumerId.
     */
    private var taskDetail: ReturnVisitData? = null
    /**
     * A field copy of the header entity, built in getData() and handed to both recommendation
     * adapters.
     */
    private var taskRetrieveConsumerEntity: TaskRetrieveConsumerEntity? = null
    companion object {
        private const val KEY_TASK_ID = "key_task_id"
        /**
         * Puts taskId under KEY_TASK_ID; initData() falls back to -1 when the extra is absent.
         */
        fun start(context: Context, taskId: Long) {
            val intent = Intent(context, ReturnVisitActivity::class.java)
            intent.putExtra(KEY_TASK_ID, taskId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_return_visit
    }

    /**
     * Sets up the two lists and three buttons; the lists are made non-focusable in touch mode.
     */
    override fun initView() {
        titleBar.setTitle("客户回访")

        goodsRecyclerView.layoutManager = LinearLayoutManager(mActivity)
        goodsRecyclerView.isFocusableInTouchMode = false

        readingRecyclerView.layoutManager = LinearLayoutManager(mActivity)
        readingRecyclerView.isFocusableInTouchMode = false

        tvToVisit.setOnClickListener {
            if (checkCustomer()) {
                // Saves an empty draft first, so the chat opens without weather text left by the
                // forward buttons.
                RongIMClient.getInstance().saveTextMessageDraft(
                    Conversation.ConversationType.PRIVATE
                    , customerInfo!!.accountId, "", null)
                RongIM.getInstance().startPrivateChat(mActivity, customerInfo!!.accountId, customerInfo!!.name)
            }
        }

        tvWeatherTodayForwarded.setOnClickListener {
            if (checkCustomer()) {
                // The task is reported before the chat opens, but only while its status is 0 (see
                // checkTask).
                checkTask()
                RongIMClient.getInstance().saveTextMessageDraft(
                    Conversation.ConversationType.PRIVATE
                    , customerInfo!!.accountId, tvWeatherToday.text.toString().trim { it <= ' ' }, null)
                RongIM.getInstance().startPrivateChat(mActivity, customerInfo!!.accountId, customerInfo!!.name)
            }
        }

        tvWeatherTomorrowForwarded.setOnClickListener {
            if (checkCustomer()) {
                checkTask()
                RongIMClient.getInstance().saveTextMessageDraft(
                    Conversation.ConversationType.PRIVATE
                    , customerInfo!!.accountId, tvWeatherTomorrow.text.toString().trim { it <= ' ' }, null)
                RongIM.getInstance().startPrivateChat(mActivity, customerInfo!!.accountId, customerInfo!!.name)
            }
        }
    }

    override fun initData() {
        taskDetailId = intent.getLongExtra(KEY_TASK_ID, -1)
        getData()
        // Registration comes after getData() starts; unregistering in onDestroy() pairs with it.
        EventBus.getDefault().register(this)
    }

    /**
     * Shows the loading dialog, then fetches the detail in a coroutine on the main scope and also
     * sends a second request through HttpRequest; whichever finishes first can dismiss the dialog.
     */
    private fun getData() {
        showLoadingDialog()
        getMainScope().launch {
            try {
                var entry = HttpHelper.getShoppingGuiDeData.getReturnVisitDetail(taskDetailId, 3).await()

                if (entry.code == 0) {
                    taskDetail = entry.data

                    val data = taskDetail
                    // A missing consumerId becomes -1; the listener runs later, so customerInfo
                    // may still be null when the views below are filled.
                    CustomerHelper.getCustomer((data?.taskConsumerReturnEntity?.consumerId) ?: -1)
                        .setListener {
                            if (it is CustomerDetailsData) {
                                customerInfo = CustomerHelper.customerToCustomerTable(it)
                            }
                        }
                    // From here entry names the response data, not the wrapper that holds code.
                    val entry = entry.data
                    val taskRetrieveConsumerEntity = entry.taskConsumerReturnEntity

                    ImageLoadUtils.loadCircleImage(ImageBuilder(mActivity, taskRetrieveConsumerEntity.taskConReAvatar, ivAvatar)
                        .setPlaceHolder(R.drawable.icon_default_square_round)
                        .setError(R.drawable.icon_default_error_square_round)
                    )
                    ImageLoadUtils.loadRoundImage(ImageBuilder(mActivity, taskRetrieveConsumerEntity.empTaskIcon, ivImage)
                        .setPlaceHolder(R.drawable.icon_default_square_round)
                        .setError(R.drawable.icon_default_error_square_round))
                    tvName.text = taskRetrieveConsumerEntity.taskConReShowName
                    tvTip.text = taskRetrieveConsumerEntity.taskConReDescription
                    //未完成与过期标签
                    if (taskRetrieveConsumerEntity.taskConReStatus == 0) {
                        setUnDoneDateDesc(tvCompleteTime, taskRetrieveConsumerEntity.taskConReRecommendTime)
                        ivState.setImageResource(R.drawable.icon_state_undone)
                    }else if (taskRetrieveConsumerEntity.taskConReStatus == 1) {
                        tvCompleteTime.setTextColor(resources.getColor(R.color.c999999))
                        tvCompleteTime.text = "${TimeUtils.getDateShow(taskRetrieveConsumerEntity.taskConReRecommendTime)} 完成"
                        ivState.setImageResource(R.drawable.icon_state_done)
                    }else if (taskRetrieveConsumerEntity.taskConReStatus == -1) {
                        tvCompleteTime.setTextColor(resources.getColor(R.color.c999999))
                        tvCompleteTime.text = "推荐完成时间：${TimeUtils.getDateShow(taskRetrieveConsumerEntity.taskConReRecommendTime)}"
                        ivState.setImageResource(R.drawable.icon_state_overdue)
                    }

                    tvDeadline.text = "截止时间：${TimeUtils.getDateShow(taskRetrieveConsumerEntity.taskConReEndTime)}"

                    // Copies every field into a new entity kept in the activity field, so both
                    // adapters below receive the same instance.
                    taskRetrieveConsumerEntity.let { entity ->
                        this@ReturnVisitActivity.taskRetrieveConsumerEntity = TaskRetrieveConsumerEntity(
                            entity.consumerId, entity.empTaskIcon, entity.taskConReAvatar, entity.taskConReDescription, entity.taskConReEndTime,
                            entity.taskConReId, entity.taskConReLastBuyDay, entity.taskConReRecommendTime, entity.taskConReShowName, entity.taskConReStatus
                        )
                    }

                    // 商品数据
                    entry.goodsRecommendEntity?.let { goodsRecommendEntityList ->
                        if (goodsRecommendEntityList.size > 0) {
                            // The section is shown only for a non-empty list; with no else branch,
                            // a null or empty list leaves llGoods as the layout defines it.
                            llGoods.visibility = View.VISIBLE
                            val adapter = RecommendGoodsAdapter(
                                goodsRecommendEntityList, task = this@ReturnVisitActivity.taskRetrieveConsumerEntity, type = 3)
                            adapter.setSyncRecommendStatus(true)
                            goodsRecyclerView.adapter = adapter

                            //处理商品展示更多
                            if (entry.goodsNum > 2) {
                                // The link appears only when goodsNum exceeds 2, for example 3,
                                // and opens the full list for this consumer.
                                tvGoodsMore.visibility = View.VISIBLE
                                rlGoodsMore.setOnClickListener {
                                    GoodsRecommendListActivity.start(mActivity, entry.taskConsumerReturnEntity.consumerId.toLong())
                                }
                            }
                        }
                    }

                    // 园地对接数据展示
                    val articleFeedEntityList = entry.articleFeedEntity
                    // A null or empty list hides the reading section explicitly.
                    if (articleFeedEntityList != null && articleFeedEntityList.size > 0) {
                        llReading.visibility = View.VISIBLE
                        readingRecyclerView.adapter = ReadingRecommendAdapter(mActivity, articleFeedEntityList, this@ReturnVisitActivity.taskRetrieveConsumerEntity, 3)
                        //处理园地对接展示更多
                        if (entry.articleNum > 4) {
                            // Shown only when articleNum exceeds 4, for example 5.
                            tvReadingMore.visibility = View.VISIBLE
                            rlReadingMore.setOnClickListener {
                                // taskDetail was set from the same response earlier in this block,
                                // so it is non-null when this click handler runs.
                                ReadingRecommendListActivity.start(mActivity, taskDetail!!.taskConsumerReturnEntity.consumerId.toLong())
                            }
                        }
                    } else {
                        llReading.visibility = View.GONE
                    }

                    // 天气
                    entry.weatherEntity?.let { weatherEntity ->
                        if (!TextUtils.isEmpty(weatherEntity.todayDescription)
                                || !TextUtils.isEmpty(weatherEntity.tomorrowDescription)) {
                            // The section appears if either day has text, and both views are set
                            // even when one description is empty.
                            llWeather.visibility = View.VISIBLE
                            tvWeatherToday.text = weatherEntity.todayDescription
                            tvWeatherTomorrow.text = weatherEntity.tomorrowDescription
                        }
                    }

                }
                checkCustomer()
            } catch (e: Exception) {
                // Any exception from the request or from filling views ends up here with a log
                // entry and a short toast.
                LogUtils.e("获取任务详情失败：${e.message}")
                ToastUtils.showShort("获取任务详情失败")
            } finally {
                // The dialog is dismissed whether the load succeeded or failed, as long as it
                // exists.
                if (mLoadingDialog != null) {
                    dismissLoadingDialog()
                }
            }

        }
        // Callback-based request for the same task id; its result only logs or dismisses the
        // dialog and is never shown on screen.
        HttpRequest.getInstance().getReturnVisitDetail(taskDetailId, object : ResponseObjectCallback<VisitTaskDetail>(VisitTaskDetail::class.java) {
            override fun onSuccess(response: VisitTaskDetail?) {
                if (!isFinishing) {
                    if (response == null) {
                        LogUtils.e("任务详细数据为空！")
                    } else {
                        dismissLoadingDialog()
                    }
                }
            }
            // The log line is skipped while the activity is finishing, but the dialog is dismissed
            // either way.
            override fun onFail(code: Int, message: String) {
                if (!isFinishing)
                    LogUtils.e("获取任务详情失败：$code, $message")
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Picks a text by the calendar day of taskDate: if it is today, a time due later (18:00 seen
     * at 15:00) is grey and one already passed (18:00 seen at 19:00) is red, both shown as "today
     * HH:mm".
     */
    private fun setUnDoneDateDesc(tvComplete: TextView, taskDate: Long) {
        var taskCalendar = Calendar.getInstance(Locale.CHINA)
        taskCalendar.timeInMillis = taskDate
        val todayCalendar = Calendar.getInstance(Locale.CHINA)
        if (taskCalendar[Calendar.YEAR] == todayCalendar[Calendar.YEAR] && taskCalendar[Calendar.DAY_OF_YEAR] == todayCalendar[Calendar.DAY_OF_YEAR]) {
            if (taskDate > System.currentTimeMillis()) {
                tvComplete.setTextColor(resources.getColor(R.color.c999999))
                tvComplete.text = "推荐完成时间：今天${TimeUtils.getDateStr(taskDate, "HH:mm")}前"
            } else {
                tvComplete.setTextColor(resources.getColor(R.color.cFE553D))
                tvComplete.text = "推荐完成时间：今天${TimeUtils.getDateStr(taskDate, "HH:mm")}前"
            }
        } else {
            // Adding one day also rolls the year, so Dec 31 becomes Jan 1 of the next year;
            // comparing YEAR and DAY_OF_YEAR then matches a tomorrow that falls after the year
            // boundary.
            todayCalendar.add(Calendar.DAY_OF_MONTH, 1)
            if (taskCalendar[Calendar.YEAR] == todayCalendar[Calendar.YEAR] && taskCalendar[Calendar.DAY_OF_YEAR] == todayCalendar[Calendar.DAY_OF_YEAR]) {
                tvComplete.text = "推荐完成时间：明天${TimeUtils.getDateStr(taskDate, "HH:mm")}前"
            } else {
                // Dates beyond tomorrow show month and day, such as 03.05 09:30, and so do dates
                // in the past.
                tvComplete.text = "推荐完成时间：${TimeUtils.getDateStr(taskDate, "MM.dd HH:mm")}"
            }
            tvComplete.setTextColor(resources.getColor(R.color.c999999))
        }
    }

    /**
     * True once the async customer lookup has delivered its data.
     */
    private fun checkCustomer(): Boolean = customerInfo != null

    /**
     * Every IM message event on the main thread may report the task as done through checkTask().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMMessageEvent(event: IMMessageEvent) {
        checkTask()
    }

    private fun checkTask() {
        // Only status 0 (the undone state) sends overTask, so repeated triggers after completion
        // make no request. Nothing is sent until taskDetail has loaded; on success the whole page is
        // fetched again to show the new state, and failures are ignored.
        if (taskDetail?.taskConsumerReturnEntity?.taskConReStatus == 0) {
            HttpRequest.getInstance().overTask(SellerTask.TYPE_VISIT, taskDetail!!.taskConsumerReturnEntity.taskConReId.toLong(), object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
                override fun onSuccess(response: SimpleModel) {
                    getData()
                }

                override fun onFail(code: Int, message: String) {

                }
            })
        }
    }

    /**
     * Unregisters before super so no event reaches a destroyed activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
