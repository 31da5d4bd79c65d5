/*
 * Shows one birthday-greeting task and lets the seller open a private chat with the customer to
 * send the greeting. The task id arrives as an intent extra read in initData, and onStart reloads
 * the detail from the server each time the screen becomes visible. The success callback stores
 * taskDetail, starts an asynchronous customer lookup that fills customerInfo, and fills the
 * header, status line, deadline and tip list. The send button and each tip row open a chat only
 * after customerInfo is set, and a tip also saves its text as the chat draft. IM message events
 * arriving through EventBus are checked for a birthday mention, and a match reports the task as
 * done and reloads.
 */
package com.dravabex.seller.task

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.customer.entry.customer_details.CustomerDetailsData
import com.dravabex.seller.customer_list.helper.CustomerHelper
import com.dravabex.seller.event.IMMessageEvent
import com.dravabex.seller.model.BirthdayTaskDetail
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.model.SellerTask
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.view.CenterTextView
import com.dravabex.seller.view.recyclerview.RecycleViewDivider
import com.dravabex.seller.view.titlebar.BackTitleBar

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BirthdayTaskDetailActivity : BaseActivity() {

    /**
     * Latest detail from getData; it stays null until the first successful load, and while it is
     * null checkTask ignores every message.
     */
    private var taskDetail: BirthdayTaskDetail? = null
    /**
     * Set later by the CustomerHelper listener and stays null if the lookup yields something other
     * than CustomerDetailsData, which keeps both chat actions disabled through checkCustomer.
     */
    private var customerInfo: CustomerInfo? = null

    /**
     * Holds 0 until initData runs, and -1 if the intent carried no extra; that value is still sent
     * in the request.
     */
    private var taskId: Long = 0

    companion object {
        /**
         * Extra key shared by start, which writes the id, and initData, which reads it back.
         */
        private var KEY_TASK_ID: String = "key_task_id"

        fun start(context: Context, taskId: Long) {
            val intent = Intent(context, BirthdayTaskDetailActivity::class.java)
            intent.putExtra(KEY_TASK_ID, taskId)
            context.startActivity(intent)
        }
    }

    /**
     * Delivered on the main thread, so checkTask and the views it triggers are touched only there;
     * events arrive only between the register in initData and the unregister in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMMessageEvent(event: IMMessageEvent) {
        checkTask(event.content)
    }

    // A sent message mentioning the birthday marks the task as completed
    private fun checkTask(content: String) {
        // Needs a loaded task with a birthday record and non-empty text; for example "Happy
        // BIRTHDAY!" lowercases to contain "birthday", so the local status becomes 1.
        if (taskDetail != null && taskDetail!!.taskBirthday != null && !TextUtils.isEmpty(content)) {
            if (content.contains("生日") || content.toLowerCase().contains("birthday")) {
                taskDetail!!.completeStatus = 1
            }
            // This tests the status rather than the keyword match, so a task already loaded as
            // completed reports overTask again for any non-empty message.
            if (taskDetail!!.completeStatus == 1) {
                HttpRequest.getInstance()
                    .overTask(SellerTask.TYPE_BIRTHDAY, taskDetail!!.taskBirthdayId, object :
                        ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
                        override fun onSuccess(response: SimpleModel) {
                            // Reloads so the screen shows the server's completed state in place of
                            // the locally set status.
                            getData()
                        }

                        // Failures are ignored; the local status stays 1 until the next getData
                        // replaces taskDetail.
                        override fun onFail(code: Int, message: String) {

                        }
                    })
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_birthday_task_detail
    }

    override fun initView() {
        findViewById<BackTitleBar>(R.id.titleBar).setTitle("生日祝福");
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            RecycleViewDivider(
                mActivity, 0, 1,
                resources.getColor(R.color.division_line)
            )
        )
        // Clears any draft saved by tapping a tip before opening the chat, so the input starts
        // empty; nothing happens while the customer is not yet loaded.
        findViewById<CenterTextView>(R.id.tvSendWish).setOnClickListener {
            if (checkCustomer()) {
                RongIMClient.getInstance().clearTextMessageDraft(
                    Conversation.ConversationType.PRIVATE,
                    customerInfo!!.accountId,
                    null
                )
                RongIM.getInstance().startPrivateChat(
                    mActivity, customerInfo!!.accountId, customerInfo!!.name
                )
            }
        }
    }

    override fun initData() {
        // Pairs with the unregister in onDestroy; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this)
        taskId = intent.getLongExtra(KEY_TASK_ID, -1)
    }

    override fun onStart() {
        super.onStart()
        // Refetched on every onStart, so returning from the chat screen shows the updated status.
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun getData() {
        HttpRequest.getInstance()
            .getBirthDayTaskDetail(
                taskId, object :
                    ResponseObjectCallback<BirthdayTaskDetail>(BirthdayTaskDetail::class.java) {
                    override fun onSuccess(taskDetail: BirthdayTaskDetail) {
                        // The response can arrive after the activity is finishing, so views are
                        // left alone then.
                        if (isFinishing) {
                            return
                        }
                        // Qualified because the callback parameter shadows the field of the same
                        // name.
                        this@BirthdayTaskDetailActivity.taskDetail = taskDetail
                        // toInt keeps only the low 32 bits of the Long id; until the listener
                        // fires, customerInfo still holds the previous value or null.
                        CustomerHelper.getCustomer(taskDetail.taskBirthdayConsumerId.toInt())
                            .setListener {
                                if (it is CustomerDetailsData) {
                                    customerInfo = CustomerHelper.customerToCustomerTable(it)
                                }
                            }
                        ImageLoadUtils.loadCircleImage(
                            ImageBuilder(
                                mActivity, taskDetail.taskBirthdayConsumerAvatar,
                                findViewById<ImageView>(R.id.ivAvatar)
                            )
                                .setPlaceHolder(R.drawable.icon_default_square_round)
                                .setError(R.drawable.icon_default_error_square_round)
                        )
                        ImageLoadUtils.loadRoundImage(
                            ImageBuilder(
                                mActivity, taskDetail.empTaskIcon,
                                findViewById<ImageView>(R.id.ivImage)
                            )
                                .setPlaceHolder(R.drawable.icon_default_square_round)
                                .setError(R.drawable.icon_default_error_square_round)
                        )
                        findViewById<TextView>(R.id.tvName).text =
                            "送上生日祝福：${taskDetail.taskBirthdayConsumerName}"
                        // Status codes: 0 is undone with a relative due time, 1 is done, -1 is
                        // overdue; any other value leaves the time text and state icon as they
                        // were.
                        if (taskDetail.completeStatus == 0) {
                            setUnDoneDateDesc(
                                findViewById(R.id.tvCompleteTime),
                                taskDetail.empTaskRecommendTime
                            )
                            findViewById<ImageView>(R.id.ivState).setImageResource(R.drawable.icon_state_undone)
                        } else if (taskDetail.completeStatus == 1) {
                            // Completed tasks show the recommended time with the done suffix, not
                            // a separate completion time.
                            findViewById<TextView>(R.id.tvCompleteTime).setTextColor(
                                resources.getColor(
                                    R.color.c999999
                                )
                            )
                            findViewById<TextView>(R.id.tvCompleteTime).text =
                                TimeUtils.getDateShow(taskDetail.empTaskRecommendTime).toString() + " 完成"
                            findViewById<ImageView>(R.id.ivState).setImageResource(R.drawable.icon_state_done)
                        } else if (taskDetail.completeStatus == -1) {
                            // Overdue tasks show the recommended time in grey with the overdue
                            // icon.
                            findViewById<TextView>(R.id.tvCompleteTime).setTextColor(
                                resources.getColor(
                                    R.color.c999999
                                )
                            )
                            findViewById<TextView>(R.id.tvCompleteTime).text =
                                "推荐完成时间：" + TimeUtils.getDateShow(taskDetail.empTaskRecommendTime)
                                    .toString()
                            findViewById<ImageView>(R.id.ivState).setImageResource(R.drawable.icon_state_overdue)
                        }
                        findViewById<TextView>(R.id.tvDescription).text =
                            taskDetail.taskBirthdayDescription
                        findViewById<TextView>(R.id.tvDeadline).text =
                            "截止时间：" + TimeUtils.getDateStr(
                                taskDetail.empTaskEndTime,
                                "MM.dd HH:mm"
                            )
                        // A fresh adapter on each load; a null tip list gives zero rows.
                        findViewById<RecyclerView>(R.id.recyclerView).adapter =
                            DescAdapter(taskDetail.commonTipList)
                    }

                    override fun onFail(code: Int, message: String) {
                        if (isFinishing) {
                            return
                        }
                        // A failed load is only logged, and the views keep whatever the previous
                        // load set.
                        LogUtils.e("获取数据失败：$code, ${StringUtils.getNotNullStr(message)}")
                    }
                })
    }

    /**
     * Inner class so a tap reads the activity's current customerInfo rather than the one present
     * when the rows were bound.
     */
    inner class DescAdapter(val tipItems: List<BirthdayTaskDetail.TipItem>?) :
        RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val view: View =
                LayoutInflater.from(mActivity).inflate(R.layout.item_birthday_task_tip, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            // Binding happens only when getItemCount is positive, which requires a non-null list.
            viewHolder.tvDesc.text = tipItems!![position].content
            // Reads adapterPosition at tap time instead of the bound position, so a row that moved
            // still uses its own text; the draft is saved before the chat opens so the input shows
            // the tip.
            viewHolder.tvDesc.setOnClickListener {
                if (checkCustomer()) {
                    RongIMClient.getInstance().saveTextMessageDraft(
                        Conversation.ConversationType.PRIVATE,
                        customerInfo!!.accountId,
                        tipItems!![viewHolder.adapterPosition].content, null
                    )
                    RongIM.getInstance().startPrivateChat(
                        mActivity, customerInfo!!.accountId, customerInfo!!.name
                    )
                }
            }
        }

        override fun getItemCount(): Int {
            // Zero rows when the server sent no tip list.
            return tipItems?.size ?: 0
        }

    }

    /**
     * Holds the single text view of a tip row, looked up once per inflated view.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDesc: TextView = itemView.findViewById(R.id.tv_description)

    }

    /**
     * Compares the task time with today and tomorrow by year and day of year. Example at 10:00: a
     * task due today at 18:00 shows today-before-18:00 in grey; one due today at 08:00 turns red
     * with a follow-up prompt; one due tomorrow shows tomorrow; anything else shows MM.dd HH:mm.
     */
    fun setUnDoneDateDesc(tvComplete: TextView, taskDate: Long) {
        val date1: Calendar = Calendar.getInstance(Locale.CHINA)
        date1.timeInMillis = taskDate
        val date2: Calendar = Calendar.getInstance(Locale.CHINA)
        if (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
            date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR)
        ) {
            // Same day but the time has already passed, so the text switches to the warning
            // colour.
            if (taskDate > System.currentTimeMillis()) {
                tvComplete.setTextColor(resources.getColor(R.color.c999999))
                tvComplete.text = "推荐完成时间：今天" + TimeUtils.getDateStr(taskDate, "HH:mm") + "前"
            } else {
                tvComplete.setTextColor(resources.getColor(R.color.cFE553D))
                tvComplete.text =
                    "推荐完成时间：今天" + TimeUtils.getDateStr(taskDate, "HH:mm") + "前, 请及时跟进"
            }
        } else {
            // Calendar.add rolls over year ends, so Dec 31 plus one day becomes Jan 1 of the next
            // year and the YEAR check still matches.
            date2.add(Calendar.DATE, 1)
            if (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
                date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR)
            ) {
                tvComplete.text = "推荐完成时间：明天" + TimeUtils.getDateStr(taskDate, "HH:mm") + "前"
            } else {
                tvComplete.text =
                    "推荐完成时间：" + TimeUtils.getDateStr(taskDate, "MM.dd HH:mm")
            }
            // Grey for every case outside today, including dates on earlier days.
            tvComplete.setTextColor(resources.getColor(R.color.c999999))
        }
    }

    /**
     * Gate for both chat actions: a chat opens only once the customer lookup has produced
     * customerInfo.
     */
    private fun checkCustomer(): Boolean {
        if (customerInfo == null) {
            return false
        }
        return true
    }
}
