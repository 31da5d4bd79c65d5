/*
 * Shows one new-goods recommendation task, with its customer, description, deadline state and
 * recommended goods, and opens a private chat with that customer. start puts the task id in the
 * intent, and initData reads it, launches the detail load and registers for IM message events.
 * Loading fills taskDetail and builds taskRe and the goods adapter, while customerInfo arrives
 * later through a separate lookup listener. Each IM message event calls checkTask: if the loaded
 * task still has status 0, it is marked over on the server and the detail is loaded again. The
 * recommend button does nothing until customerInfo has been resolved.
 */
package com.dravabex.seller.task.goods_recommend

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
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
import com.dravabex.seller.task.loss_retrieve.TaskRetrieveConsumerEntity
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.TimeUtils
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_new_goods_recommend.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewGoodsRecommendActivity : BaseActivity() {
    companion object {
        /**
         * Callers pass only the task id, and every other value is loaded from the server in
         * initData.
         */
        fun start(context: Context, taskId: Long) {
            context.startActivity(Intent(context, NewGoodsRecommendActivity::class.java).apply {
                putExtra(KEY_TASK_ID, taskId)
            })
        }

        private const val KEY_TASK_ID = "key_task_id"
    }

    /**
     * Holds 0 until initData runs, then the intent value, or -1 when the extra is missing.
     */
    private var taskDetailId = 0L
    private var taskRe : TaskRetrieveConsumerEntity? = null
    /**
     * Null until the first successful load, so checkTask ignores IM events that arrive before the
     * detail exists.
     */
    private var taskDetail: GoodsRecommendData? = null
    /**
     * Set from the customer lookup listener, not directly by the detail response, so it can still
     * be null after the page has rendered.
     */
    private var customerInfo: CustomerInfo? = null


    override fun initView() {
        titleBar.setTitle("上新推荐")
        goodsRecyclerView.layoutManager = LinearLayoutManager(mActivity)
        goodsRecyclerView.isFocusableInTouchMode = false

        // Taps are ignored while customerInfo is null. Otherwise the customer's draft is set to
        // empty text before the private chat opens.
        tvRecommend.setOnClickListener {
            if (checkCustomer()) {
                RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, customerInfo?.accountId, "", null)
                RongIM.getInstance().startPrivateChat(mActivity, customerInfo?.accountId, customerInfo?.name)
            }
        }

    }

    override fun getLayoutRes() = R.layout.activity_new_goods_recommend

    override fun initData() {
        // Read before getData, because the request uses this id.
        taskDetailId = intent.getLongExtra(KEY_TASK_ID, -1L)
        getData()
        // Registered after the load has been launched. An event arriving meanwhile finds
        // taskDetail null and does nothing.
        EventBus.getDefault().register(this)
    }

    private fun getData() {
        showLoadingDialog(true)
        mainScope.launch  {
            try {
                // The second argument 5 is the same type value later passed to
                // RecommendGoodsAdapter.
                val res = HttpHelper.getShoppingGuiDeData.getRecommendDetail(taskDetailId, 5).await()
                if (res.code == 0) {
                    taskDetail = res.data

                    // A missing consumerId falls back to -1. The listener keeps the result only
                    // when it is a CustomerDetailsData, so other results leave customerInfo null.
                    CustomerHelper.getCustomer(taskDetail?.taskRecommendNewGoodsEntity?.consumerId ?: -1).setListener {
                        if (it is CustomerDetailsData) {
                            customerInfo = CustomerHelper.customerToCustomerTable(it)
                        }
                    }

                    res.data.let {
                        ImageLoadUtils.loadCircleImage(
                            ImageBuilder(mActivity, it.taskRecommendNewGoodsEntity.consumerAvatar, ivAvatar).setPlaceHolder(R.drawable.icon_default_square_round).setError(R.drawable.icon_default_error_square_round)
                        )
                        ImageLoadUtils.loadRoundImage(
                            ImageBuilder(mActivity, it.taskRecommendNewGoodsEntity.empTaskIcon, ivImage).setPlaceHolder(R.drawable.icon_default_square_round).setError(R.drawable.icon_default_error_square_round)
                        )
                        tvName.text = it.taskRecommendNewGoodsEntity?.consumerShowName
                        tvTip.text = it.taskRecommendNewGoodsEntity?.taskRecommendNewGoodsDescription
                        // Status 0 uses the undone icon and the relative deadline text, 1 the done
                        // icon, and -1 the overdue icon. Any other value leaves the time text and
                        // icon as they were.
                        when(it.taskRecommendNewGoodsEntity?.taskRecoNeGoStatus) {
                            0 -> {
                                setUnDoneDateDesc(tvCompleteTime, it.taskRecommendNewGoodsEntity?.taskRecoNeGoRecommendTime?:0L)
                                ivState.setImageResource(R.drawable.icon_state_undone)

                            }
                            1 -> {
                                tvCompleteTime.setTextColor(resources.getColor(R.color.c999999))
                                tvCompleteTime.text = "${TimeUtils.getDateShow(it.taskRecommendNewGoodsEntity?.taskRecoNeGoRecommendTime?:0L)} 完成"
                                ivState.setImageResource(R.drawable.icon_state_done)
                            }
                            -1 -> {
                                tvCompleteTime.setTextColor(resources.getColor(R.color.c999999))
                                tvCompleteTime.text = "推荐完成时间：${TimeUtils.getDateShow(it.taskRecommendNewGoodsEntity?.taskRecoNeGoRecommendTime?:0L)}"
                                ivState.setImageResource(R.drawable.icon_state_overdue)
                            }
                        }

                        // Bundles the task fields that RecommendGoodsAdapter needs. Status is
                        // passed through unchanged, and the remaining slots get fixed placeholder
                        // values.
                        taskRe = TaskRetrieveConsumerEntity(
                            it.taskRecommendNewGoodsEntity.consumerId,
                            it.taskRecommendNewGoodsEntity.empTaskIcon,
                            null,
                            it.taskRecommendNewGoodsEntity.taskRecommendNewGoodsDescription,
                            -1,
                            it.taskRecommendNewGoodsEntity.taskRecoNeGoId,
                            0,
                            0,
                            "",
                            it.taskRecommendNewGoodsEntity.taskRecoNeGoStatus
                        )
                        // With an empty goods list, llGoods keeps its layout visibility and no
                        // adapter is set.
                        if (it.goodsRecommendEntity.isNotEmpty()){
                            llGoods.visibility = View.VISIBLE
                            goodsRecyclerView.adapter = RecommendGoodsAdapter(it.goodsRecommendEntity as MutableList<GoodsRecommendEntity>, task = taskRe, type = 5)
                        }
                    }
                    // The result is unused here, and the customer listener may not have fired yet.
                    checkCustomer()
                }
            } catch (e:Exception) {
                // Coroutine cancellation is rethrown so it propagates and skips the failure toast.
                // Any other error shows the toast.
                if (e is CancellationException) throw e
                Toast.makeText(mActivity, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show()
            }finally {
                // Runs on success, failure and cancellation, so the dialog shown at the start of
                // getData is always closed when one exists.
                if(mLoadingDialog != null) {
                    dismissLoadingDialog()
                }
            }
        }

    }

    /**
     * Year and day of the year are compared. For example, with today the 14th, a time on the 14th
     * reads "今天", one on the 15th reads "明天", and any other day shows "MM.dd HH:mm".
     */
    private fun setUnDoneDateDesc(tvComplete: TextView, taskDate : Long) {
        val conCal = Calendar.getInstance(Locale.CHINA)
        conCal.timeInMillis = taskDate
        val cal = Calendar.getInstance(Locale.CHINA)
        if (conCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && conCal.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
            // Same day: a deadline still ahead is grey, and one already passed is red (cFE553D).
            // The text is the same in both cases.
            if (taskDate > System.currentTimeMillis()) {
                tvComplete.setTextColor(resources.getColor(R.color.c999999))
                tvComplete.text = "推荐完成时间：今天${TimeUtils.getDateStr(taskDate, "HH:mm")}前"

            } else {
                tvComplete.setTextColor(resources.getColor(R.color.cFE553D))
                tvComplete.text = "推荐完成时间：今天${TimeUtils.getDateStr(taskDate, "HH:mm")}前"
            }
        } else {
            // Moves cal to tomorrow. Adding to DAY_OF_MONTH carries across month and year, so for
            // today 31 Dec, cal becomes 1 Jan of the next year and the year check still matches.
            cal.add(Calendar.DAY_OF_MONTH, 1)
            if (conCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && conCal.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                tvComplete.text = "推荐完成时间：明天${TimeUtils.getDateStr(taskDate, "HH:mm")}前"
            } else {
                tvComplete.text = "推荐完成时间：${TimeUtils.getDateStr(taskDate, "MM.dd HH:mm")}"

            }
            // Tomorrow and other dates are always grey, even when the date has already passed.
            tvComplete.setTextColor(resources.getColor(R.color.c999999))

        }
    } //设置结束时间样式

    /**
     * True only once the customer lookup has set customerInfo.
     */
    private fun checkCustomer(): Boolean {
        if (customerInfo == null) {
            return false
        }
        return true
    }

    /**
     * Delivered on the main thread. Every IM message event triggers the check, whatever its
     * content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMMessageEvent(event: IMMessageEvent) {
        checkTask()
    }

    private fun checkTask() {
        if (taskDetail != null && taskDetail!!.taskRecommendNewGoodsEntity != null) {
            // Only a pending task (status 0) is marked over, so after the reload shows another
            // status, later events send no request.
            if (taskDetail!!.taskRecommendNewGoodsEntity.taskRecoNeGoStatus == 0) {
                // On success the detail is fetched again to refresh the status display. A failure
                // is silently ignored, so the next IM event retries.
                HttpRequest.getInstance().overTask(SellerTask.TYPE_NEW, taskDetail?.taskRecommendNewGoodsEntity?.taskRecoNeGoId!!.toLong(), object: ResponseObjectCallback<SimpleModel>(SimpleModel::class.java){
                    override fun onSuccess(response: SimpleModel) {
                        getData()
                    }

                    override fun onFail(code: Int, message: String) {

                    }
                })
            }
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
