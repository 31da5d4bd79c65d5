/*
 * Shows one follow-up task for a customer and lets the seller open a private chat with that
 * customer or forward the task's linked article. initData reads the task id and calls getData,
 * which loads the task on mainScope and fills the avatar, name, status line, highlighted
 * description, tip and optional link row. getData also starts a separate customer lookup that sets
 * customerInfo. The click handlers need that value, so taps do nothing until both the task and the
 * customer have arrived. After a successful link send, or on any IMMessageEvent, checkTask marks a
 * task with status 0 as done on the server and calls getData again, so the screen shows the new
 * status. The EventBus registration in initData is paired with the unregister in onDestroy.
 */
package com.dravabex.seller.task

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravabex.common.base.AppExecutors
import com.dravabex.common.base.BaseActivity
import com.dravabex.common.base.dialog.TipDialog
import com.dravabex.seller.R
import com.dravabex.seller.activity.ImagePreviewActivity
import com.dravabex.seller.activity.WebViewActivity
import com.dravabex.seller.customer.entry.customer_details.ArticleFeedEntity
import com.dravabex.seller.customer.entry.customer_details.CustomerDetailsData
import com.dravabex.seller.customer_list.helper.CustomerHelper
import com.dravabex.seller.event.IMMessageEvent
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.model.ImageModel
import com.dravabex.seller.model.SellerTask
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.task.follw_task.FollowTaskData
import com.dravabex.seller.task.follw_task.STATE_DONE
import com.dravabex.seller.task.follw_task.STATE_OVERDUE
import com.dravabex.seller.task.follw_task.STATE_UNDONE
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.MessageUtils
import com.dravabex.seller.utils.ScreenUtils
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.utils.ToastUtils

import com.blankj.utilcode.util.LogUtils

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_follow_task_detail.*
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FollowTaskDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Replaced by each successful detail response. While it is null, onClick and checkTask return
     * without doing anything.
     */
    private var taskDetail: FollowTaskData? = null
    private var taskDetailId: Long = 0L
    /**
     * Null until the customer lookup in getData sets it, so checkCustomer fails before then.
     */
    private var customerInfo: CustomerInfo? = null


    companion object {
        private const val KEY_TASK_ID = "key_task_id"

        /**
         * The id goes in as an extra under KEY_TASK_ID, and initData reads it back under the same
         * key.
         */
        fun start(context: Context, taskId: Long) {
            val intent = Intent(context, FollowTaskDetailActivity::class.java)
            intent.putExtra(KEY_TASK_ID, taskId)
            context.startActivity(intent)

        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_follow_task_detail
    }

    override fun initView() {
        titleBar.setTitle("及时跟进")
        tvFollow.setOnClickListener(this)
    }

    override fun initData() {
        // If the extra is missing this becomes -1, and getData still sends that value in the
        // detail request.
        taskDetailId = intent.getLongExtra(KEY_TASK_ID, -1L)

        getData()
        // Registration comes after the load is started. Events that arrive before the task and
        // customer are known reach checkTask and have no effect there.
        EventBus.getDefault().register(this)
    }


    fun getData() {
        showLoadingDialog()
        // The request is awaited inside the coroutine. Any exception from the network call or from
        // the view updates below ends in the catch, and finally dismisses the loading dialog on
        // every path.
        mainScope.launch {
            try {
                val response = HttpHelper.getShoppingGuiDeData.getFollowTaskDetail(taskDetailId, 2)
                val result = response.await()
                // A non-zero code falls through with no toast, so the previous taskDetail and
                // views are left as they were.
                if (result.code == 0) {
                    taskDetail = result.data
                    // The customer lookup runs through its own listener and can finish before or
                    // after the views below are filled. A missing consumer id is sent as -1, and
                    // only a CustomerDetailsData response sets customerInfo.
                    taskDetail?.let { data ->
                        CustomerHelper.getCustomer(taskDetail?.taskFollowEntity?.taskFollowConsumerId
                                ?: -1).setListener { response ->
                            if (response is CustomerDetailsData) {
                                customerInfo = CustomerHelper.customerToCustomerTable(response)
                            }
                        }

                        ImageLoadUtils.loadCircleImage(ImageBuilder(mActivity, data.taskFollowEntity.taskFollowConsumerAvatar, ivAvatar)
                                .setPlaceHolder(R.drawable.icon_default_square_round)
                                .setError(R.drawable.icon_default_error_square_round))
                        ImageLoadUtils.loadRoundImage(ImageBuilder(mActivity, data.taskFollowEntity.empTaskIcon, ivImage)
                                .setPlaceHolder(R.drawable.icon_default_square_round)
                                .setError(R.drawable.icon_default_error_square_round))
                        tvName.text = data.taskFollowEntity.taskFollowConsumerName
                        // Each of the three known states sets both the time text and the icon. Any
                        // other status leaves both views as they already were.
                        if (data.taskFollowEntity.completeStatus == STATE_UNDONE) {
                            setUnDoneDateDesc(tvCompleteTime, data.taskFollowEntity.empTaskRecommendTime)
                            ivState.setImageResource(R.drawable.icon_state_undone)
                        } else if (data.taskFollowEntity.completeStatus == STATE_DONE) {
                            tvCompleteTime.setTextColor(resources.getColor(R.color.c999999))
                            tvCompleteTime.text = "${TimeUtils.getDateShow(data.taskFollowEntity.empTaskRecommendTime)} 完成"
                            ivState.setImageResource(R.drawable.icon_state_done)
                        } else if (data.taskFollowEntity.completeStatus == STATE_OVERDUE) {
                            tvCompleteTime.setTextColor(resources.getColor(R.color.c999999))
                            tvCompleteTime.text = "推荐完成时间：${TimeUtils.getDateShow(data.taskFollowEntity.empTaskRecommendTime)}"
                            ivState.setImageResource(R.drawable.icon_state_overdue)
                        }

                        // Only the first occurrence of the goods number and of the goods name is
                        // coloured. For example, if the description is "Try A12 now" and the
                        // number is "A12", indexOf returns 5 and the span covers indices 5 to 8.
                        // Text that is not found gets no span.
                        val description = data.taskFollowEntity.taskFollowDescription
                        val ssb = SpannableStringBuilder(description)
                        val color = Color.parseColor("#4A78FF")
                        val goodNumber = data.taskFollowEntity.taskFollowGoodsNumber
                        val numberIndex = description.indexOf(goodNumber)
                        if (numberIndex >= 0) {
                            ssb.setSpan(ForegroundColorSpan(color), numberIndex, numberIndex + goodNumber.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        val goodName = data.taskFollowEntity.taskFollowGoodsName
                        val nameIndex = description.indexOf(goodName)
                        if (nameIndex >= 0) {
                            ssb.setSpan(ForegroundColorSpan(color), nameIndex, nameIndex + goodName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }

                        tvDescription.text = ssb
                        // Lets any clickable spans in the description take taps. The spans added
                        // above only change the text colour.
                        tvDescription.movementMethod = LinkMovementMethod.getInstance()
                        tvTip.text = data.taskFollowEntity.taskFollowTip

                        // The link row is shown only when the rule has a title. Its content click
                        // and its forward button are wired only in this case.
                        if (!TextUtils.isEmpty(data.ruleFollowUpEntity.title)) {
                            llLink.visibility = View.VISIBLE
                            tvLink.text = data.ruleFollowUpEntity.title
                            llLinkContent.setOnClickListener {
                                val ruleFollowUpEntity = data.ruleFollowUpEntity
                                val article = ArticleFeedEntity(ruleFollowUpEntity.appId, ruleFollowUpEntity.appPath, ruleFollowUpEntity.articleId, ruleFollowUpEntity.qrCodeUrl,
                                    ruleFollowUpEntity.title, ruleFollowUpEntity.shareAppId, ruleFollowUpEntity.sourceId, ruleFollowUpEntity.articleUrl, ruleFollowUpEntity.consumerId,
                                    ruleFollowUpEntity.appName, ruleFollowUpEntity.appIcon, ruleFollowUpEntity.shareType)
                                // Opens the article built from the rule fields, and passes along
                                // the task id and current completion status together with the flag
                                // and the value 2.
                                WebViewActivity.start(this@FollowTaskDetailActivity, article, true, 2, data.taskFollowEntity.taskFollowId, data.taskFollowEntity.completeStatus)
                            }
                            // Sends the forward tap to onClick, which reaches forwardLink once a
                            // customer is known.
                            tvLinkForwarded.setOnClickListener(this@FollowTaskDetailActivity)
                        }
                    }

                }
            } catch (e: Exception) {
                LogUtils.e(e)
                ToastUtils.showToast("加载失败")

            } finally {
                mLoadingDialog?.let {
                    dismissLoadingDialog()
                }

            }
        }

    }


    /**
     * Two times count as the same day when both YEAR and DAY_OF_YEAR match. For example, with a
     * task at 17:00 today, checking at 15:00 gives grey "today before 17:00" text, while checking
     * at 18:00 gives red text with the follow-up prompt. The calendar uses Locale.CHINA but the
     * default time zone.
     */
    private fun setUnDoneDateDesc(tvComplete: TextView, taskDate: Long) {
        val unDoneDate = Calendar.getInstance(Locale.CHINA)
        unDoneDate.timeInMillis = taskDate
        val current = Calendar.getInstance(Locale.CHINA)
        if (unDoneDate.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                && unDoneDate.get(Calendar.DAY_OF_YEAR) == current.get(Calendar.DAY_OF_YEAR)) {
            //显示今天
            if (taskDate > System.currentTimeMillis()) {
                tvComplete.setTextColor(resources.getColor(R.color.c999999))
                tvComplete.text = "推荐完成时间：今天${TimeUtils.getDateStr(taskDate, "HH:mm")}前"
            } else {
                tvComplete.setTextColor(resources.getColor(R.color.cFE553D))
                tvComplete.text = "推荐完成时间：今天${TimeUtils.getDateStr(taskDate, "HH:mm")}前, 请及时跟进"
            }
        } else {
            //如果不是今天, 判断是否显示明天
            current.add(Calendar.DAY_OF_MONTH, 1)
            // Moving current forward by one day keeps the year check correct across a year change.
            // On 31 December, 1 January of the next year matches as tomorrow.
            if (unDoneDate.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                    && unDoneDate.get(Calendar.DAY_OF_YEAR) == current.get(Calendar.DAY_OF_YEAR)) {
                //显示明天
                tvComplete.text = "推荐完成时间：明天${TimeUtils.getDateStr(taskDate, "HH:mm")}前"
            } else {
                //显示2月27 10:10
                tvComplete.text = "推荐完成时间：${TimeUtils.getDateStr(taskDate, "MM.dd HH:mm")}"
            }
            // The tomorrow and other-day texts are always grey, whatever the time of day.
            tvComplete.setTextColor(resources.getColor(R.color.c999999))
        }

    }


    /**
     * The thumbnail is loaded on a background thread as a rounded bitmap of dp_130 by dp_130. The
     * play icon is loaded at the same size and drawn over it at the origin, and the combined
     * bitmap is set on ivImage on the UI thread. If no bitmap comes back, nothing is drawn.
     */
    private fun setVideoBitmap(ivImage: ImageView, url: String) {
        // 给视频加一个播放键 ,每个视频加
        AppExecutors.getInstance().runOnBackground {
            val sizeWidth = resources.getDimensionPixelSize(R.dimen.dp_130)
            val sizeHeight = resources.getDimensionPixelSize(R.dimen.dp_130)
            val webBitmap = ImageLoadUtils.loadRoundBitmap(mActivity, url, sizeWidth, sizeHeight)
            webBitmap?.let {
                val width = webBitmap.width
                val height = webBitmap.height

                val icon = ImageLoadUtils.loadBitmap(mActivity, R.drawable.icon_video_play, width, height)
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                val bitmapCanvas = Canvas(bitmap)
                bitmapCanvas.drawBitmap(webBitmap, 0f, 0f, null)
                bitmapCanvas.drawBitmap(icon!!, 0f, 0f, null)
                bitmapCanvas.save()
                bitmapCanvas.restore();

                AppExecutors.getInstance().runOnUI {
                    ivImage.setImageBitmap(bitmap)
                }
            }
        }
    }

    /**
     * A tap is handled only when both taskDetail and customerInfo are set. Otherwise it is dropped
     * with no message.
     */
    override fun onClick(v: View) {
        taskDetail?.let {

            if (!checkCustomer()) {
                return
            }

            when (v.id) {
                R.id.tvTextForwarded ->  // 文本转发
                {
                    // Saves the rule title as the chat draft, so the private chat opens with that
                    // text already in the input box.
                    RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, customerInfo!!.accountId, taskDetail!!.ruleFollowUpEntity.title, null)
                    RongIM.getInstance().startPrivateChat(mActivity, customerInfo!!.accountId, customerInfo!!.name)
                }
                R.id.tvImageForwarded ->  // 图片转发
                    forwardImage(customerInfo)
                R.id.tvVideoForwarded ->  // 视频转发
                    forwardVideo(customerInfo)
                R.id.tvLinkForwarded ->  // 链接转发
                    forwardLink(customerInfo)
                R.id.tvFollow ->  // 去跟进
                {
                    // Clears the draft first, so the chat opens with an empty input even after an
                    // earlier text forward.
                    RongIMClient.getInstance().clearTextMessageDraft(Conversation.ConversationType.PRIVATE, customerInfo!!.accountId, null)
                    RongIM.getInstance().startPrivateChat(mActivity, customerInfo!!.accountId, customerInfo!!.name)

                }
            }
        }

    }

    private fun checkCustomer(): Boolean {
        if (customerInfo == null) {
            return false
        }
        return true

    }

    private fun forwardImage(customer: CustomerInfo?) {

    }

    private fun forwardVideo(customer: CustomerInfo?) {

    }

    private fun forwardLink(customer: CustomerInfo?) {
        // Nothing is sent until the seller confirms in the dialog. An empty appId sends a plain
        // link message built from the title and articleUrl. Otherwise a small-program message is
        // built from the rule's share fields.
        TipDialog(mActivity, true).setTitle("是否将此链接直接转发给客户").goneContent()
                .setListener(object : TipDialog.ClickListener {
                    override fun ok() {
                        if (TextUtils.isEmpty(taskDetail?.ruleFollowUpEntity?.appId)) {
                            // 文字链接
                            MessageUtils.sendLinkMessage(Conversation.ConversationType.PRIVATE, customer?.accountId
                                    ?: "", "", taskDetail!!.ruleFollowUpEntity.title, taskDetail!!.ruleFollowUpEntity.articleUrl, customerInfo!!, object : MessageUtils.MessageSendListener {
                                override fun onSuccess() {
                                    // On success the task is checked for completion, an empty
                                    // draft is saved, and the private chat is opened, in that
                                    // order.
                                    checkTask(customer)
                                    RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, customerInfo?.accountId, "", null)
                                    RongIM.getInstance().startPrivateChat(mActivity, customerInfo?.accountId, customerInfo?.name)
                                }

                                // A failure is only logged. The seller sees no toast and the chat
                                // does not open.
                                override fun onError(errorCode: Int) {
                                    LogUtils.e("链接转发失败：$errorCode")
                                }

                            })
                        } else {

                            val linkData = taskDetail?.ruleFollowUpEntity
                            // This path sends only when the rule, the customer and its accountId
                            // are all non-null. Otherwise confirming the dialog does nothing.
                            linkData?.let { link ->
                                customer?.let { customer ->
                                    customer.accountId?.let {
                                        MessageUtils.sendSmallProgramMessage(Conversation.ConversationType.PRIVATE, it,
                                                link.title, link.shareAppId, link.appPath,
                                                link.sourceId, link.appIcon, link.appName,
                                                "", link.articleUrl, link.shareType, customer, object : MessageUtils.MessageSendListener {
                                            override fun onSuccess() {
                                                checkTask(customer)
                                                ToastUtils.showToast("链接转发成功")
                                                RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, customerInfo?.accountId, "", null)
                                                RongIM.getInstance().startPrivateChat(mActivity, customerInfo?.accountId, customerInfo?.name)
                                            }

                                            // On failure the task stays open and no chat is
                                            // started.
                                            override fun onError(errorCode: Int) {
                                                ToastUtils.showToast("链接转发失败")
                                            }

                                        })
                                    }
                                }
                            }
                        }
                    }

                }).show()
    }


    /**
     * Runs on the main thread for every IMMessageEvent. It uses whatever customer is currently
     * loaded, so events before the lookup finishes have no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMMessageEvent(event: IMMessageEvent) {
        checkTask(this.customerInfo)
    }


    /**
     * Asks the server to complete the task only when its status is 0. A successful reply reloads
     * the whole screen through getData, which redraws the status line and icon. A failure is
     * ignored, so the task stays as shown until the next event or send.
     */
    private fun checkTask(customer: CustomerInfo?) {
        customer?.let {
            taskDetail?.taskFollowEntity?.let {
                if (taskDetail!!.taskFollowEntity.completeStatus == 0) {
                    // The request carries the follow task type and the task id converted to Long.
                    HttpRequest.getInstance().overTask(SellerTask.TYPE_FOLLOW, taskDetail?.taskFollowEntity!!.taskFollowId.toLong(), object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
                        override fun onSuccess(response: SimpleModel) {

                            getData()
                        }

                        override fun onFail(code: Int, message: String) {

                        }

                    })
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Lays out four square thumbnails per row. The side is the screen width minus the dp_32 and
     * dp_30 offsets, divided by 4. For example, with a 1080 px screen and offsets of 96 px and 90
     * px, each cell is (1080 − 96 − 90) / 4 = 223 px.
     */
    inner class ImageAdapter(private val imageModels: List<ImageModel>?) : RecyclerView.Adapter<ViewHolder>() {
        private val imageWidth: Int = (ScreenUtils.getScreenSize()[0] - mActivity.resources.getDimensionPixelOffset(R.dimen.dp_32) - mActivity.resources.getDimensionPixelOffset(R.dimen.dp_30)) / 4
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(mActivity).inflate(R.layout.item_consumer_link_message, viewGroup, false)
            val viewHolder = ViewHolder(view)
            // Every cell is set to imageWidth by imageWidth with a dp_10 right margin before it is
            // returned, so bound images never change the grid size.
            viewHolder.ivImage.layoutParams = (viewHolder.ivImage.layoutParams as ViewGroup.MarginLayoutParams).apply {
                width = imageWidth
                height = imageWidth
                rightMargin = mActivity.resources.getDimensionPixelOffset(R.dimen.dp_10)
            }
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            // With a null list getItemCount returns 0, so this line only runs when imageModels is
            // non-null.
            val small = imageModels!![position].small
            ImageLoadUtils.loadRoundImage(ImageBuilder(mActivity, small, viewHolder.ivImage)
                    .setPlaceHolder(R.drawable.icon_default_square_round)
                    .setError(R.drawable.icon_default_error_square_round).setSize(imageWidth, imageWidth).setScaleType(ImageView.ScaleType.CENTER_CROP))
            // Builds the big-image list when the thumbnail is tapped. The preview opens at
            // adapterPosition, which is read when the tap happens rather than when the row was
            // bound.
            viewHolder.ivImage.setOnClickListener {
                val bigImages: ArrayList<String> = ArrayList()
                for (model in imageModels) bigImages.add(model.big)
                ImagePreviewActivity.start(mActivity, bigImages, viewHolder.adapterPosition, null)
            }
        }

        /**
         * A null list shows as empty instead of failing.
         */
        override fun getItemCount(): Int {
            return imageModels?.size ?: 0
        }
    }

    /**
     * Looks up iv_image once per holder, so binding does not repeat findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.iv_image)

    }

}
