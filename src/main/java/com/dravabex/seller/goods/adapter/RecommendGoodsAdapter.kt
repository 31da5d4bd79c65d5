/*
 * Binds recommended goods into list rows and lets the seller push one to its customer over RongIM.
 * Tapping the recommend view opens a confirmation dialog, and confirming picks the link path when
 * appId is empty and the small-program path otherwise. Both paths look up the customer by
 * consumerId, send the message, clear the conversation draft and open the private chat. After a
 * successful send, each path posts an IMMessageEvent and may report the optional task: the link
 * path through overTask, the small-program path through changeTaskStatus only when
 * syncRecommendStatus is on.
 */
package com.dravabex.seller.goods.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.common.base.dialog.TipDialog
import com.dravabex.seller.R
import com.dravabex.seller.customer.entry.customer_details.CustomerDetailsData
import com.dravabex.seller.customer.entry.customer_details.GoodsRecommendEntity
import com.dravabex.seller.customer_list.helper.CustomerHelper
import com.dravabex.seller.event.IMMessageEvent
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.task.loss_retrieve.TaskRetrieveConsumerEntity
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.MessageUtils
import com.dravabex.seller.utils.NumberUtils
import com.dravabex.seller.utils.ToastUtils
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * When task is null, no task request follows a send. type goes unchanged to overTask, so only the
 * link path uses it.
 */
class RecommendGoodsAdapter(data: List<GoodsRecommendEntity>, resId: Int = R.layout.item_goods_recommend, val task: TaskRetrieveConsumerEntity? = null, val type: Int) : BaseQuickAdapter<GoodsRecommendEntity, BaseViewHolder>(resId, data) {

    /**
     * Only the small-program success handler reads this. It is false by default, so
     * changeTaskStatus is skipped until setSyncRecommendStatus(true) is called.
     */
    private var syncRecommendStatus = false

    fun setSyncRecommendStatus(syncRecommendStatus: Boolean) {
        this.syncRecommendStatus = syncRecommendStatus
    }

    override fun convert(helper: BaseViewHolder, item: GoodsRecommendEntity) {
        val ivImage = helper.getView<ImageView>(R.id.iv_image)
        val tvNumber = helper.getView<TextView>(R.id.tv_number)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvSold = helper.getView<TextView>(R.id.tv_sold)
        val tvTip = helper.getView<TextView>(R.id.tv_tip)
        val tvRecommend = helper.getView<TextView>(R.id.tv_recommend)

        ImageLoadUtils.loadRoundImage(ImageBuilder(mContext, item.goodsCover, ivImage).setPlaceHolder(R.drawable.icon_default_square_round).setError(R.drawable.icon_default_error_square_round))
        tvNumber.text = item.goodsNumber
        tvName.text = item.goodsName
        // One price shows when highPrice equals goodsPrice. Otherwise a range runs from goodsPrice
        // to highPrice, each formatted by getMaxOneDecimal: goodsPrice 10 with highPrice 15 shows
        // both values joined by " - ", while 10 with 10 shows one.
        if (item.highPrice == item.goodsPrice) {
            tvPrice.text = "售价：¥${NumberUtils.getMaxOneDecimal(item.goodsPrice)}"
        } else {
            tvPrice.text = "售价：¥${NumberUtils.getMaxOneDecimal(item.goodsPrice)} - ${NumberUtils.getMaxOneDecimal(item.highPrice)}"
        }

        tvSold.text = String.format(Locale.CHINA, "我卖出过%d件", item.saleNum)
        tvTip.text = item.reason

        // The listener is set again on every bind, so it captures the item at the current position
        // and replaces the one a recycled view had.
        tvRecommend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showTipDialog(item)
            }
        })
    }

    private fun showTipDialog(goodsInfo: GoodsRecommendEntity) {
        TipDialog(mContext, true).setTitle("是否将此商品推荐给客户").setContent(goodsInfo.goodsName)
                .setListener(object : TipDialog.ClickListener {
                    override fun ok() {
                        // An empty or null appId selects the plain link message. Any other value
                        // selects the small-program card, which then sends shareAppId rather than
                        // appId.
                        if (TextUtils.isEmpty(goodsInfo.appId)) {
                            sendLink(goodsInfo)
                        } else {
                            sendSmallProgramMessage(goodsInfo)
                        }
                    }
                })
                .show()
    }

    private fun sendLink(goodsInfo: GoodsRecommendEntity) {
        // The initial empty value is overwritten in the callback before it is read.
        var customerInfo: CustomerInfo? = CustomerInfo()
        CustomerHelper.getCustomer(goodsInfo.consumerId).setListener {
            // A result that is not CustomerDetailsData, or that has a different consumer id, is
            // ignored: nothing is sent and no chat opens for it.
            if (it is CustomerDetailsData && it.id == goodsInfo.consumerId) {
                customerInfo = CustomerHelper.customerToCustomerTable(it)
                // The toast does not stop the send. A null customerInfo goes on, empty, to the message
                // call, and checkTask then skips the task.
                if (customerInfo == null) {
                    ToastUtils.showToast("未找到客户信息")
                }
                MessageUtils.sendLinkMessage(Conversation.ConversationType.PRIVATE, it.accountId, goodsInfo.goodsCover, goodsInfo.goodsName, goodsInfo.goodsUrl, customerInfo ?: CustomerInfo(), object : MessageUtils.MessageSendListener {
                    override fun onSuccess() {
                        EventBus.getDefault().post(
                                IMMessageEvent()
                        )
                        // checkTask still needs a non-null customerInfo and a task status of 0
                        // before it calls the server.
                        task?.let {
                            checkTask(customerInfo, task, type)
                        }
                        ToastUtils.showToast("转发成功")
                    }

                    override fun onError(code: Int) {
                        LogUtils.e("发送链接消息失败：$code")
                    }
                })
                // These two calls run right after the send is issued and do not wait for its
                // callback. The private conversation's text draft is set to empty, and the chat
                // with the customer's accountId opens under their name.
                RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, it.accountId, "", null)
                RongIM.getInstance().startPrivateChat(mContext, it.accountId, it.name)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun checkTask(customer: CustomerInfo?, task: TaskRetrieveConsumerEntity?, type: Int) {
        // Only a task whose taskRetConStatus is 0 is closed. Any other status, a null customer or
        // a null task leaves it as is. Both server outcomes are ignored, so a failed request gives
        // no feedback.
        if (customer != null && task != null && task.taskRetConStatus == 0) {
            HttpRequest.getInstance().overTask(type, task.taskRetConId.toLong(), object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
                override fun onFail(code: Int, message: String) {
                }

                override fun onSuccess(response: SimpleModel) {
                }
            })
        }
    }

    private fun sendSmallProgramMessage(goodsInfo: GoodsRecommendEntity) {
        var customerInfo: CustomerInfo? = CustomerInfo()
        CustomerHelper.getCustomer(goodsInfo.consumerId).setListener {
            if (it is CustomerDetailsData && it.id == goodsInfo.consumerId) {
                customerInfo = CustomerHelper.customerToCustomerTable(it)
                if (customerInfo == null) {
                    ToastUtils.showToast("未找到客户信息")
                }
                // The flow matches sendLink, but the card carries the small-program fields plus a
                // fixed "好玩的" argument, and success shows no toast.
                MessageUtils.sendSmallProgramMessage(Conversation.ConversationType.PRIVATE, it.accountId, goodsInfo.goodsName, goodsInfo.shareAppId, goodsInfo.appPath, goodsInfo.sourceId, goodsInfo.appIcon, goodsInfo.appName, "好玩的", goodsInfo.goodsCover, goodsInfo.shareType, customerInfo ?: CustomerInfo(), object : MessageUtils.MessageSendListener {
                    override fun onSuccess() {
                        EventBus.getDefault().post(
                                IMMessageEvent()
                        )
                        // The task is reported here with no customer or status check, and only
                        // when syncRecommendStatus is true.
                        if (syncRecommendStatus) {
                            task?.let { changeTaskStatus(it.taskRetConId.toLong()) }
                        }
                    }

                    override fun onError(code: Int) {
                        LogUtils.e("发送链接消息失败：$code")
                    }
                })
                RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, it.accountId, "", null)
                RongIM.getInstance().startPrivateChat(mContext, it.accountId, it.name)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun changeTaskStatus(id: Long) {
        // Both callbacks are empty, so the user never sees the request's outcome.
        HttpRequest.getInstance().changeTaskStatus(id, object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
            override fun onFail(code: Int, message: String) {
            }

            override fun onSuccess(response: SimpleModel) {
            }
        })
    }
}
