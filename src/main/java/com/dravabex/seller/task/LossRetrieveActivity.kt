/*
 * Shows one lost-customer retrieval task. It loads the task detail by id, then fills in the
 * customer header, completion status, recommended goods, reading articles and weather text, and
 * lets the seller open a RongIM private chat with the customer. getData does the loading on
 * mainScope and sets taskDetail. A separate asynchronous lookup through CustomerHelper sets
 * customerInfo, and all three chat buttons do nothing until that lookup has finished. checkTask
 * reads taskDetail: while the task is still undone (status 0), forwarding weather text or
 * receiving an IMMessageEvent asks the server to mark the task over and then reloads the screen
 * through getData.
 */
package com.dravabex.seller.task

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.activity.GoodsRecommendListActivity
import com.dravabex.seller.activity.ReadingRecommendListActivity
import com.dravabex.seller.customer.adapter.ReadingRecommendAdapter
import com.dravabex.seller.customer.entry.customer_details.CustomerDetailsData
import com.dravabex.seller.customer.entry.customer_details.GoodsRecommendEntity
import com.dravabex.seller.customer_list.helper.CustomerHelper
import com.dravabex.seller.event.IMMessageEvent
import com.dravabex.seller.goods.adapter.RecommendGoodsAdapter
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.model.SellerTask
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.task.loss_retrieve.LossRetrieveData
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.view.CenterTextView
import com.dravabex.seller.view.titlebar.BackTitleBar

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LossRetrieveActivity : BaseActivity() {

    companion object {

        /**
         * Intent extra key for the task id. start writes it and initData reads it back.
         */
        private var KEY_TASK_ID = "key_task_id"

        /**
         * Launches this screen for one task, putting the id under KEY_TASK_ID so initData can read
         * it.
         */
        fun start(context: Context, taskId: Long) {
            val intent = Intent(context, LossRetrieveActivity::class.java)
            intent.putExtra(KEY_TASK_ID, taskId)
            context.startActivity(intent)
        }
    }

    /**
     * Task id from the intent, sent unchanged to the detail request. It is -1 when the screen was
     * started without the extra.
     */
    private var taskDetailId: Long = 0

    /**
     * Latest detail from a successful getData. checkTask returns early while this is null.
     */
    private var taskDetail: LossRetrieveData? = null
    /**
     * Filled by the CustomerHelper listener some time after getData succeeds. While it is null,
     * checkCustomer returns false and every chat button does nothing.
     */
    private var customerInfo: CustomerInfo? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_loss_retrieve
    }

    /**
     * Wires the static views. The visit button opens the chat after saving an empty draft. Each
     * weather button first runs checkTask, then saves that day's weather text as the chat draft
     * before opening the chat.
     */
    override fun initView() {
        findViewById<BackTitleBar>(R.id.titleBar).setTitle("流失挽回")
        findViewById<RecyclerView>(R.id.goodsRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.goodsRecyclerView).isFocusableInTouchMode = false
        findViewById<RecyclerView>(R.id.readingRecyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.readingRecyclerView).isFocusableInTouchMode = false
        findViewById<CenterTextView>(R.id.tvToVisit).setOnClickListener {
            if (checkCustomer()) {
                // The visit button saves an empty string as the draft for this conversation, while
                // the weather buttons save their text.
                RongIMClient.getInstance().saveTextMessageDraft(
                    Conversation.ConversationType.PRIVATE, customerInfo!!.accountId,
                    "", null
                )
                RongIM.getInstance()
                    .startPrivateChat(mActivity, customerInfo!!.accountId, customerInfo!!.name)
            }
        }
        findViewById<TextView>(R.id.tvWeatherTodayForwarded).setOnClickListener {
            if (checkCustomer()) {
                // checkTask runs before the chat opens, so an undone task is reported as over as
                // soon as weather text is forwarded.
                checkTask()
                // trim { it <= ' ' } strips leading and trailing spaces and control characters,
                // the same as Java's String.trim.
                RongIMClient.getInstance().saveTextMessageDraft(
                    Conversation.ConversationType.PRIVATE, customerInfo!!.accountId,
                    findViewById<TextView>(R.id.tvWeatherToday).text.toString().trim { it <= ' ' }, null
                )
                RongIM.getInstance()
                    .startPrivateChat(mActivity, customerInfo!!.accountId, customerInfo!!.name)
            }
        }
        findViewById<TextView>(R.id.tvWeatherTomorrowForwarded).setOnClickListener {
            if (checkCustomer()) {
                checkTask()
                RongIMClient.getInstance().saveTextMessageDraft(
                    Conversation.ConversationType.PRIVATE, customerInfo!!.accountId,
                    findViewById<TextView>(R.id.tvWeatherTomorrow).text.toString().trim { it <= ' ' }, null
                )
                RongIM.getInstance()
                    .startPrivateChat(mActivity, customerInfo!!.accountId, customerInfo!!.name)
            }
        }
    }

    override fun initData() {
        // -1 is the fallback when the extra is missing, and getData still runs with it.
        taskDetailId = intent.getLongExtra(KEY_TASK_ID, -1)
        getData()
        EventBus.getDefault().register(this)
    }

    private fun getData() {
        // The dialog shown here is dismissed in the finally block whether the request succeeds,
        // returns a non-zero code or throws.
        showLoadingDialog()
        mainScope.launch {
            try {
                // The 4 in this request is the same type value passed to both recommendation
                // adapters below.
                val request = HttpHelper.getShoppingGuiDeData
                    .getLossRetrieveDetail(taskDetailId, 4)
                val response = request.await()
                // A non-zero code leaves the screen unchanged and shows no message. Only a thrown
                // exception shows the failure toast.
                if (response.code == 0) {
                    taskDetail = response.data
                    with(response.data) {
                        // This lookup runs on its own schedule, so the views below are filled
                        // before customerInfo exists. It sends -1 when the detail or its consumer
                        // entity is null.
                        CustomerHelper.getCustomer(
                            taskDetail?.taskRetrieveConsumerEntity?.consumerId ?: -1
                        ).setListener { any ->
                            (any as? CustomerDetailsData)?.let {
                                // Results of any other type are ignored, and customerInfo keeps
                                // its previous value.
                                customerInfo = CustomerHelper.customerToCustomerTable(it)
                            }
                        }
                        ImageLoadUtils.loadCircleImage(
                            ImageBuilder(
                                mActivity,
                                taskRetrieveConsumerEntity.taskRetConAvatar,
                                findViewById(R.id.ivAvatar)
                            )
                                .setPlaceHolder(R.drawable.icon_default_square_round)
                                .setError(R.drawable.icon_default_error_square_round)
                        )
                        ImageLoadUtils.loadRoundImage(
                            ImageBuilder(
                                mActivity,
                                taskRetrieveConsumerEntity.empTaskIcon,
                                findViewById(R.id.ivImage)
                            )
                                .setPlaceHolder(R.drawable.icon_default_square_round)
                                .setError(R.drawable.icon_default_error_square_round)
                        )
                        findViewById<TextView>(R.id.tvName).text =
                            taskRetrieveConsumerEntity.taskRetConShowName
                        findViewById<TextView>(R.id.tvTip).text =
                            taskRetrieveConsumerEntity.taskRetConDescription
                        // -1 means overdue, 0 undone and 1 done. Any other value leaves the
                        // completion text and state icon as the layout set them.
                        when (taskRetrieveConsumerEntity.taskRetConStatus) {
                            // overdue
                            -1 -> {
                                findViewById<TextView>(R.id.tvCompleteTime).setTextColor(
                                    resources.getColor(
                                        R.color.c999999
                                    )
                                )
                                // Overdue tasks show the recommended time in grey with a prefix,
                                // and the overdue icon marks the state.
                                findViewById<TextView>(R.id.tvCompleteTime).text =
                                    "推荐完成时间：${
                                        TimeUtils.getDateShow(
                                            taskRetrieveConsumerEntity.taskRetConRecommendTime
                                        )
                                    }"
                                findViewById<ImageView>(R.id.ivState).setImageResource(R.drawable.icon_state_overdue)
                            }
                            // not done yet
                            0 -> {
                                // Undone tasks get a label relative to the current day, with a
                                // colour chosen by setUnDoneDateDesc.
                                setUnDoneDateDesc(
                                    findViewById<TextView>(R.id.tvCompleteTime),
                                    taskRetrieveConsumerEntity.taskRetConRecommendTime
                                )
                                findViewById<ImageView>(R.id.ivState)
                                    .setImageResource(R.drawable.icon_state_undone)
                            }
                            // done
                            1 -> {
                                findViewById<TextView>(R.id.tvCompleteTime).setTextColor(
                                    resources.getColor(
                                        R.color.c999999
                                    )
                                )
                                // Done tasks show the recommended time followed by a completion
                                // suffix rather than a prefix.
                                findViewById<TextView>(R.id.tvCompleteTime).text =
                                    "${
                                        TimeUtils.getDateShow(
                                            taskRetrieveConsumerEntity.taskRetConRecommendTime
                                        )
                                    } 完成"
                                findViewById<ImageView>(R.id.ivState)
                                    .setImageResource(R.drawable.icon_state_done)
                            }
                        }
                        findViewById<TextView>(R.id.tvDeadline).text =
                            "截止时间：${TimeUtils.getDateShow(taskRetrieveConsumerEntity.taskRetConEndTime)}"

                        // This code only ever makes the goods section visible. The list is cast to
                        // MutableList because that is the type the adapter takes.
                        if (goodsRecommendEntity.isNotEmpty()) {
                            findViewById<LinearLayout>(R.id.llGoods).visibility = View.VISIBLE
                            val adapter = RecommendGoodsAdapter(
                                goodsRecommendEntity as MutableList<GoodsRecommendEntity>,
                                task = taskRetrieveConsumerEntity,
                                type = 4
                            )
                            // Turns on setSyncRecommendStatus on this adapter. The reading adapter
                            // below makes no such call.
                            adapter.setSyncRecommendStatus(true)
                            findViewById<RecyclerView>(R.id.goodsRecyclerView).adapter = adapter
                            // goodsNum decides the More link, not the list size. With goodsNum 3
                            // the link shows and opens the full goods list. With 2 it stays
                            // hidden.
                            if (goodsNum > 2) {
                                findViewById<TextView>(R.id.tvGoodsMore).visibility =
                                    View.VISIBLE
                                findViewById<RelativeLayout>(R.id.rlGoodsMore).setOnClickListener {
                                    GoodsRecommendListActivity.start(
                                        mActivity,
                                        taskRetrieveConsumerEntity.consumerId.toLong()
                                    )
                                }
                            }
                        }

                        if (articleFeedEntity.isNotEmpty()) {
                            findViewById<LinearLayout>(R.id.llReading).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.readingRecyclerView).adapter =
                                ReadingRecommendAdapter(
                                    mActivity,
                                    articleFeedEntity,
                                    taskRetrieveConsumerEntity,
                                    4
                                )
                            // Reading uses a higher threshold than goods: articleNum 5 shows More,
                            // while 4 does not.
                            if (articleNum > 4) {
                                findViewById<TextView>(R.id.tvReadingMore).visibility =
                                    View.VISIBLE
                                findViewById<RelativeLayout>(R.id.rlReadingMore).setOnClickListener {
                                    ReadingRecommendListActivity.start(
                                        mActivity,
                                        taskRetrieveConsumerEntity.consumerId.toLong()
                                    )
                                }
                            }
                        } else {
                            // Unlike goods, the reading section is hidden outright when there are
                            // no articles.
                            findViewById<LinearLayout>(R.id.llReading).visibility = View.GONE
                        }

                        // The weather block appears when at least one description is non-empty.
                        // Both text views are then assigned, so if only today is filled, tomorrow
                        // gets its empty or null value.
                        weatherEntity?.run {
                            if (!TextUtils.isEmpty(todayDescription) || !TextUtils.isEmpty(
                                    tomorrowDescription
                                )
                            ) {
                                findViewById<LinearLayout>(R.id.llWeather).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvWeatherToday).text = todayDescription
                                findViewById<TextView>(R.id.tvWeatherTomorrow).text =
                                    tomorrowDescription
                            }
                        }
                        checkCustomer()
                    }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so a cancelled mainScope ends this coroutine quietly
                // instead of showing the failure toast.
                if (e is CancellationException) throw e
                e.printStackTrace()
                Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show()
            } finally {
                // The null check keeps dismissLoadingDialog from running when no dialog was
                // created.
                if (mLoadingDialog != null) {
                    dismissLoadingDialog()
                }
            }
        }
    }

    /**
     * Labels an undone task's recommended time against the current day. A time today reads "today
     * HH:mm before", grey while it is still ahead and red once passed. Tomorrow reads "tomorrow
     * HH:mm before" in grey. Any other day, past or future, shows MM.dd HH:mm in grey with no
     * "before" suffix.
     */
    private fun setUnDoneDateDesc(tvComplete: TextView, taskDate: Long) {
        val taskCalendar = Calendar.getInstance(Locale.CHINA)
        taskCalendar.timeInMillis = taskDate
        // Starts at the current time. It is compared as is for today and shifted one day for
        // tomorrow.
        val compareCalendar = Calendar.getInstance(Locale.CHINA)
        // For example, with a task due at 14:00 today, at 10:00 this shows grey "今天14:00前" and at
        // 15:00 the same text in red.
        if (taskCalendar.get(Calendar.YEAR) == compareCalendar.get(Calendar.YEAR)
                && taskCalendar.get(Calendar.DAY_OF_YEAR) == compareCalendar.get(Calendar.DAY_OF_YEAR)) {
            // Only this comparison looks at the exact millisecond. The day checks ignore the time
            // of day.
            if (taskDate > System.currentTimeMillis()) {
                tvComplete.setTextColor(resources.getColor(R.color.c999999))
                tvComplete.text =
                    "推荐完成时间：今天${TimeUtils.getDateStr(taskDate, "HH:mm")}前"
            } else {
                tvComplete.setTextColor(
                    resources.getColor(R.color.cFE553D)
                )
                tvComplete.text =
                    "推荐完成时间：今天${TimeUtils.getDateStr(taskDate, "HH:mm")}前"
            }
        } else {
            // Calendar rolls across month ends here, so on the 31st the next day is the 1st.
            compareCalendar.add(Calendar.DATE, 1)
            // Matching both YEAR and DAY_OF_YEAR also handles the year end: on a year's last day,
            // tomorrow is day 1 of the next year, and both fields then agree.
            if (taskCalendar.get(Calendar.YEAR) == compareCalendar.get(Calendar.YEAR)
                    && taskCalendar.get(Calendar.DAY_OF_YEAR) == compareCalendar.get(Calendar.DAY_OF_YEAR)) {
                tvComplete.text =
                    "推荐完成时间：明天${TimeUtils.getDateStr(taskDate, "HH:mm")}前"
            } else {
                tvComplete.text =
                    "推荐完成时间：${TimeUtils.getDateStr(taskDate, "MM.dd HH:mm")}"
            }
            // Every label in this branch is grey, including past days that are neither today nor
            // tomorrow.
            tvComplete.setTextColor(resources.getColor(R.color.c999999))
        }
    }

    /**
     * True once the asynchronous customer lookup has set customerInfo.
     */
    private fun checkCustomer(): Boolean {
        return customerInfo != null
    }

    /**
     * Every IMMessageEvent, delivered on the main thread, triggers checkTask. The event's contents
     * are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMMessageEvent(event: IMMessageEvent) {
        checkTask()
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, which releases the subscriber registered in
        // initData.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Reports the retrieval task as over, but only while the loaded status is 0. On success it
     * reloads through getData, so once the reloaded status is no longer 0, later clicks and IM
     * events send no request. A failed call changes nothing, and the next trigger tries again.
     */
    private fun checkTask() {
        if (taskDetail == null) return
        if (taskDetail!!.taskRetrieveConsumerEntity.taskRetConStatus == 0) {
            HttpRequest.getInstance()
                .overTask(
                    SellerTask.TYPE_RETRIEVE,
                    taskDetail!!.taskRetrieveConsumerEntity.taskRetConId.toLong(),
                    object : ResponseObjectCallback<SimpleModel>(
                        SimpleModel::class.java
                    ) {
                        override fun onSuccess(response: SimpleModel) {
                            getData()
                        }

                        override fun onFail(code: Int, message: String) {

                        }
                    })
        }
    }
}
