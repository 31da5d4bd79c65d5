/*
 * Renders MoneyRelatedMessage chat items as either a red-envelope card or a transfer card, and
 * handles taps on them. newView inflates the layout and caches its views in a ViewHolder stored as
 * the view tag, which bindView reads back to set margins, background and texts by message
 * direction and moneyType. onItemClick looks up the conversation's customer, then either calls
 * fetch for red envelopes or opens ConfirmReceiptActivity for transfers. fetchMoneyList reads
 * stored statuses from Realm and reports them through the lambda given to setListener, which must
 * be called first.
 */
package com.dravabex.seller.im.money_related

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.LogUtils
import com.dravabex.seller.R
import com.dravabex.seller.customer_list.entry.CustomerDetailsInfo
import com.dravabex.seller.customer_list.helper.CustomerHelper
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.im.money_related.entry.MoneyStatusInfo
import com.dravabex.seller.utils.CalculateUtil
import com.dravabex.seller.utils.MessageUtils
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.wallet.ConfirmReceiptActivity
import com.dravabex.seller.wallet.MoneyRecordActivity
import com.dravabex.seller.wallet.ReceiveARedEnvelopeDialog

import io.realm.Realm
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

import java.io.Serializable
import java.util.HashMap

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@ProviderTag(messageContent = MoneyRelatedMessage::class)
class MoneyRetatedMessageItemProvider : IContainerItemProvider.MessageProvider<MoneyRelatedMessage>() {

    /**
     * Assigned only by setListener; if fetchMoneyList finds a match before this is set, the
     * lateinit access throws, and that exception is caught and logged inside fetchMoneyList.
     */
    private lateinit var listener:(Boolean)->Unit

    /**
     * Holds view references found once in newView; bindView casts view.tag to this type, so it
     * only works on views created by newView.
     */
    class ViewHolder {
        var moneyItemLL: LinearLayout? = null
        var moneyItemCL: ConstraintLayout? = null
        var moneyItemName: TextView? = null
        var moneyItemDetailsTv: TextView? = null
        var moneyItemInfo: TextView? = null
        var transferItemCL:ConstraintLayout? = null
        var transferInfo:TextView?=null
        var transferMoney:TextView?=null
    }

    override fun newView(context: Context, group: ViewGroup): View {
        // Inflated with a null parent, so the group argument is not used and the root's layout
        // params are not resolved against it.
        val view = LayoutInflater.from(context).inflate(R.layout.im_money_item, null)
        val viewHolder = ViewHolder()
        viewHolder.transferMoney = view.findViewById(R.id.transferMoney)
        viewHolder.moneyItemLL = view.findViewById(R.id.moneyItemLL)
        viewHolder.moneyItemName = view.findViewById(R.id.moneyItemName)
        viewHolder.moneyItemDetailsTv = view.findViewById(R.id.moneyItemDetailsTv)
        viewHolder.moneyItemInfo = view.findViewById(R.id.moneyItemInfo)
        viewHolder.transferItemCL = view.findViewById(R.id.transferItemCL)
        viewHolder.moneyItemCL = view.findViewById(R.id.moneyItemCL)
        viewHolder.transferInfo = view.findViewById(R.id.transferInfo)

        view.tag = viewHolder
        return view
    }

    override fun bindView(view: View, position: Int, data: MoneyRelatedMessage?, message: UIMessage?) {
        val viewHolder = view.tag as ViewHolder
        // These casts require the parents of the cached views to be LinearLayouts in
        // im_money_item.
        val paramsDetails = viewHolder.moneyItemDetailsTv?.layoutParams as LinearLayout.LayoutParams
        // Sent messages get the right-hand bubble and a dp_6 right margin; received ones get the
        // left bubble and a dp_6 left margin. Both branches reset all three margins, so a recycled
        // view does not keep the other side's margins.
        if (message?.messageDirection == Message.MessageDirection.SEND) {
            val params = viewHolder.moneyItemCL?.layoutParams as LinearLayout.LayoutParams
            val transferParams = viewHolder.transferItemCL?.layoutParams as LinearLayout.LayoutParams
            view.setBackgroundResource(R.drawable.ic_im_money_right)
            viewHolder.moneyItemInfo?.visibility = View.VISIBLE
            // This fixed label for sent messages is not overwritten later, because the transfer
            // branch below sets transferInfo only for received messages.
            viewHolder.transferInfo?.text = "已被领取"
            params.setMargins(0, 0, view.context.resources.getDimensionPixelSize(R.dimen.dp_6), 0)
            paramsDetails.setMargins(0,0,view.context.resources.getDimensionPixelSize(R.dimen.dp_6), 0)
            transferParams.setMargins(0,0,view.context.resources.getDimensionPixelSize(R.dimen.dp_6), 0)
        } else {
            val transferParams = viewHolder.transferItemCL?.layoutParams as LinearLayout.LayoutParams
            val moneyParams = viewHolder.moneyItemCL?.layoutParams as LinearLayout.LayoutParams
            transferParams.setMargins(view.context.resources.getDimensionPixelSize(R.dimen.dp_6), 0, 0, 0)
            paramsDetails.setMargins(view.context.resources.getDimensionPixelSize(R.dimen.dp_6), 0, 0, 0)
            moneyParams.setMargins(view.context.resources.getDimensionPixelSize(R.dimen.dp_6), 0, 0, 0)
            view.setBackgroundResource(R.drawable.ic_im_money_left)
            viewHolder.moneyItemInfo?.visibility = View.GONE
        }
        // Only moneyType 1 selects the red-envelope card. Any other value, or null data, falls
        // through to the transfer card.
        if(data?.moneyType == 1){
            viewHolder.moneyItemName?.text = data.title?:"恭喜发财,大吉大利"
            viewHolder.moneyItemDetailsTv?.text = "微信红包"
            viewHolder.transferItemCL?.visibility = View.GONE
            viewHolder.moneyItemCL?.visibility = View.VISIBLE
        }else{
            viewHolder.moneyItemDetailsTv?.text = "微信转账"
            viewHolder.transferItemCL?.visibility = View.VISIBLE
            viewHolder.moneyItemCL?.visibility = View.GONE
            if (message?.messageDirection != Message.MessageDirection.SEND) viewHolder.transferInfo?.text = data?.title?:"转账给你"
            // A null transMoney is passed as 0.0. The amount is divided by 100 through
            // CalculateUtil.div before display.
            viewHolder.transferMoney?.text = "¥ "+ CalculateUtil.div(data?.transMoney?:0.0,100)
        }

    }


    /**
     * Uses the same moneyType 1 split as bindView, so the summary text matches the card type.
     */
    override fun getContentSummary(data: MoneyRelatedMessage?): Spannable {
        return if(data?.moneyType == 1) SpannableString("[微信红包]恭喜发财，大吉大利") else SpannableString("[转账]请你确认收款")
    }



    override fun onItemClick(view: View, position: Int, data: MoneyRelatedMessage?, message: UIMessage?) {
        // A null message makes the lookup key the string "null". The body runs in the lookup
        // callback, not inline.
        CustomerHelper.getAccount(message?.targetId.toString()).setListener {
            if (it is CustomerDetailsInfo) {
                var consumerId = 0
                var userAvator = ""
                var userName = ""
                // Customer fields are filled only when the returned account matches the
                // conversation target. Otherwise consumerId stays 0 and the name and avatar stay
                // empty, and those defaults are passed on.
                if (message?.targetId == it.accountId) {
                    consumerId = it.id
                    userAvator = it.avatar?:""
                    userName = if (TextUtils.isEmpty(it.remark)) it.name ?: "" else it.remark ?: ""
                }
                if (data?.moneyType == 1) {
                    // The non-null assertion throws if a red-envelope message has no moneyKey.
                    fetch(view.context,consumerId,data.moneyKey!!,userName,userAvator,message,data)
                } else {
                    // Every field is converted with toString, so missing values are sent to
                    // ConfirmReceiptActivity as the text "null" under these keys.
                    val moneyHashMap = MoneyHashMap()
                    val bundle = Bundle()
                    val map = HashMap<String,String>()
                    map["targetId"] = message?.targetId.toString()
                    map["title"] = data?.title.toString()
                    map["moneyType"] = data?.moneyType.toString()
                    map["invalidTime"] = data?.invalidTime.toString()
                    map["moneyKey"] = data?.moneyKey.toString()
                    map["transMoney"] = data?.transMoney.toString()
                    map["consumerId"] = consumerId.toString()
                    moneyHashMap.map = map
                    bundle.putSerializable("money_hash_map",moneyHashMap as Serializable)
                    val intent = Intent(view.context,ConfirmReceiptActivity::class.java)
                    intent.putExtra("wechat_bundle",bundle)
                    view.context.startActivity(intent)
                }
            }
        }
    }


    /**
     * Runs on a main-thread coroutine. A response code other than 0 shows errorMsg, status 1 opens
     * the record screen directly, and any other status shows the receive dialog. Exceptions from
     * the request are only logged.
     */
    fun fetch(context: Context, consumerId:Int, moneyKey: String,name:String,avator:String, message: UIMessage?, data: MoneyRelatedMessage?){
        MainScope().launch {
            try {
                val await = HttpHelper.getShoppingGuiDeData.wechatMoney(consumerId, moneyKey).await()
                if(await.code == 0){
                    if(await.data.status == 1){
                        MoneyRecordActivity.start(context,consumerId, moneyKey)
                    }else{
                        // The dialog reports a Boolean. Only true goes on to fetch the customer
                        // and send a reply.
                        ReceiveARedEnvelopeDialog(context,consumerId, moneyKey,name,avator).shows().setListener {
                            if(it){
                                // The reply message is skipped when targetId or title is null, but
                                // the record screen below still opens after the customer lookup
                                // returns.
                                CustomerHelper.getCustomer(consumerId).setCustomerListener { customerInfo ->
                                    message?.targetId?.let { targetId ->
                                        data?.title?.let { title ->
                                            MessageUtils.sendMoneyMessage(Conversation.ConversationType.PRIVATE,
                                                targetId,
                                                title,data!!.moneyType,data.invalidTime,data.moneyKey,data.transMoney,1,customerInfo)
                                        }
                                    }
                                    MoneyRecordActivity.start(context,consumerId, moneyKey)
                                }
                            }
                        }
                    }
                }else{
                    ToastUtils.showToast(await.errorMsg)
                }
            }catch (e:Exception){
                LogUtils.e(e.message)
            }
        }
    }


    // Reports through the listener whether the stored status of this money key is non-zero
    fun fetchMoneyList(content: MoneyRelatedMessage?):MoneyRetatedMessageItemProvider{
       LogUtils.e("content",content?.moneyKey)
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            // Filters stored MoneyStatusInfo rows by the message's key. No matching rows means the
            // listener is never called.
            val findAll = realm.where(MoneyStatusInfo::class.java).equalTo("moneyKey", content?.moneyKey).findAll()
            if(findAll.isNotEmpty()){
                for (i in 0 until findAll.size){
                    LogUtils.e(findAll[i],findAll.size)
                    // The listener is invoked once for each matching row. Status 0 reports false
                    // and any other status reports true, so duplicate rows produce several calls.
                    if(findAll[i].moneyKey == content?.moneyKey){
                        if(findAll[i].status == 0){
                            listener.invoke(false)
                        }else{
                            listener.invoke(true)
                        }
                    }
                }
            }
            } catch (e: Exception) {
                LogUtils.e(e.printStackTrace())
            } finally {
                // Closed in finally, so the query results are not used after this method returns.
                realm?.close()
            }
        // Returns the provider so that calls can be chained.
        return this
    }

    /**
     * Replaces any earlier listener, so only the last lambda set receives results.
     */
    fun setListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

}
