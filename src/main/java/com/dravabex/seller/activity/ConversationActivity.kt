/*
 * Opens an instant-messaging chat whose target id and title come from the query of the launching
 * intent's data URI. It clears the notification badge and registers itself as RongIM's
 * conversation click listener until onDestroy clears it. It resolves the target to a customer
 * either from CustomerHelper's cached chat info or, when none is cached, from an asynchronous
 * account lookup. It stores the customer id and the remark-or-name, and shows the avatar as a
 * title-bar button that opens the consumer detail screen. Portrait clicks use the stored id and
 * name to open the customer circle.
 */
package com.dravabex.seller.activity

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.customer.ConsumerDetailActivity
import com.dravabex.seller.customer.CustomerCircleActivity
import com.dravabex.seller.customer_list.entry.CustomerDetailsInfo
import com.dravabex.seller.customer_list.helper.CustomerHelper
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.notificationBadgeNumber
import com.dravabex.seller.view.titlebar.BackImageTitleBar
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo

class ConversationActivity  :BaseActivity(),RongIM.ConversationClickListener{
    override fun initView() {
        val uri=intent.data
        if (uri!=null){
            val targetId=uri.getQueryParameter("targetId")
            val title=uri.getQueryParameter("title")
            // Seeds the name from the URI title so it has a value before any lookup; a resolved
            // customer later replaces it.
            customerName=title?:""
            // The listener is set on RongIM itself, not on a view, so onDestroy must set it back
            // to null.
            RongIM.setConversationClickListener(this)
            notificationBadgeNumber(this, 0)
            // A null result means nothing is cached for targetId, so the asynchronous account
            // lookup below is used instead.
            val chatInfo = CustomerHelper.getCustomerChatInfo(targetId)
            if (chatInfo == null) {
                // The callback value is untyped; only a CustomerDetailsInfo updates the fields or
                // the title bar.
                CustomerHelper.getAccount(targetId).setListener { customerDetailsInfo ->
                    if (customerDetailsInfo is CustomerDetailsInfo) {
                        // Until this runs customerId stays 0, so portrait clicks before the lookup
                        // finishes open nothing.
                        customerId = customerDetailsInfo.id
                        val name = customerDetailsInfo.name
                        if (!TextUtils.isEmpty(customerDetailsInfo.remark)) {
                            val remark = customerDetailsInfo.remark
                        }
                        // The portrait's name is remark-or-name, as the detail and the IM user provider set it.
                        customerName = StringUtils.getNotNullStr(customerDetailsInfo.remark, customerDetailsInfo.name)
                        if (!TextUtils.isEmpty(customerDetailsInfo.avatar)) {
                            // The avatar click opens the detail screen for this customer and then
                            // finishes this chat.
                            findViewById<BackImageTitleBar>(R.id.mConversationBar).setRight(customerDetailsInfo.avatar, View.OnClickListener {
                                ConsumerDetailActivity.start(
                                    this@ConversationActivity,
                                    customerDetailsInfo.id
                                )
                                finish()
                            })
                        }
                    }
                }
            } else if (chatInfo.accountId == targetId) {
                customerId = chatInfo.id
                val name = chatInfo.name
                if (!TextUtils.isEmpty(chatInfo.remark)) {
                    val remark = chatInfo.remark
                }
                customerName= StringUtils.getNotNullStr(chatInfo.remark, chatInfo.name)
                if (!TextUtils.isEmpty(chatInfo.avatar)) {
                    findViewById<BackImageTitleBar>(R.id.mConversationBar).setRight(chatInfo.avatar, View.OnClickListener {
                        ConsumerDetailActivity.start(
                            this@ConversationActivity,
                            chatInfo.id
                        )
                        finish()
                    })
                }
            }
            // The title comes straight from the URI and is set at once, whichever branch runs or
            // whether a lookup is still pending.
            findViewById<BackImageTitleBar>(R.id.mConversationBar).setTitle(title)
        }

    }

    /**
     * 0 marks an unresolved customer and blocks onUserPortraitClick.
     */
    var customerId = 0
    var customerName=""

    override fun getLayoutRes(): Int {
        return R.layout.activity_conversation
    }

    override fun onMessageClick(p0: Context?, p1: View?, p2: Message?): Boolean {
        return false
    }

    override fun onMessageLinkClick(p0: Context?, p1: String?, p2: Message?): Boolean {
        return false
    }

    override fun onMessageLongClick(p0: Context?, p1: View?, p2: Message?): Boolean {
        return false
    }

    /**
     * Opens the circle only for a resolved customer whose stored name equals the clicked user's
     * name. For example, a stored "Alice" and a click on a portrait named "Alice" opens it, while
     * a portrait with any other name does nothing. It returns true in every case.
     */
    override fun onUserPortraitClick(context: Context?, conversationType: Conversation.ConversationType?, user: UserInfo?, targetId: String?): Boolean {
        if (customerId != 0 && !TextUtils.isEmpty(customerName)&&customerName==user?.name){
            CustomerCircleActivity.start(context, customerId,user?.name)
        }
        return true
    }

    override fun onUserPortraitLongClick(p0: Context?, p1: Conversation.ConversationType?, p2: UserInfo?, p3: String?): Boolean {
        return false
    }

    override fun onDestroy() {
        // Clears RongIM's listener before the base teardown so it no longer points at this
        // destroyed activity.
        RongIM.setConversationClickListener(null)
        super.onDestroy()
    }




}
