/*
 * Fetches customer accounts and details over HTTP and delivers each result to the listeners on a
 * Request object. It also offers a blocking fetch, an in-memory customer list that has to be
 * filled through setCustomerChatList before lookups find anything, a Realm lookup, and conversions
 * into CustomerInfo. When a fetch fails, the error is swallowed and no listener is called.
 */
package com.dravabex.seller.customer_list.helper

import com.dravabex.seller.customer.entry.customer_details.CustomerDetailsData
import com.dravabex.seller.customer_list.entry.CustomerDetailsInfo
import com.dravabex.seller.customer_list.entry.CustomerEntry
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.model.CustomerInfo
import io.realm.Realm
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

// 客户账号信息获取帮助类
object CustomerHelper {

    // 客户账号信息
    private val customerChatList: ArrayList<CustomerDetailsInfo> = arrayListOf()

    // 缓存微游小店所有客户账号信息KEY
    private const val ALL_CACHE_DISK_CUSTOMER_KEY = "all_cache_disk_customer_key"

    // 获取客户账号信息(```参数为CustomerDetailsInfo类```)
    fun getAccount(accountId: String): Request {
        // Callers chain setListener on the returned request; the coroutine runs on the main
        // dispatcher and calls the listener set on this request when the response arrives.
        val request = Request()
        // MainScope dispatches to the main thread. When called from the main thread, the body runs
        // only after this method has returned, so listeners attached right away are in place
        // before the report.
        MainScope().launch {
            // Any failure skips report, so listeners are never called and the caller gets no
            // signal.
            try {
                val entry = getAccountSync(accountId).await()
                request.report(entry.data)
            } catch (e: Exception) {
            }
        }
        return request
    }

    // 获取客户账号信息
    fun getAccountSync(targetId: String): Deferred<CustomerEntry> {
        // The Deferred is returned without awaiting it, so the caller decides where to await.
        return HttpHelper.getShoppingGuiDeData.getAccount(targetId)
    }

    // 获取客户消息(```参数为CustomerDetailsData类```)
    fun getCustomer(customerId: Int): Request {
        val request = Request()
        MainScope().launch {
            try {
                val customerDetails = HttpHelper.getShoppingGuiDeData.getCustomerDetails("$customerId")
                // report gives the data to the plain listener; the customer listener fires only if
                // this data is a CustomerDetailsData.
                request.report(customerDetails.await().data)
            } catch (e: Exception) {
            }
        }
        return request
    }

    // 获取同步简版客户账号信息(阻塞直到请求返回)
    fun getBriefCustomerList(userId: String): CustomerDetailsInfo? {
        // Blocks the calling thread until the background coroutine counts down; returns null if
        // the request fails or the wait is interrupted before the response arrives.
        val countDownLatch = CountDownLatch(1)
        // Written by the IO coroutine. The latch countdown happens-before await returns, so the
        // caller sees the written value.
        var customerDetailsInfo: CustomerDetailsInfo? = null
        CoroutineScope(Dispatchers.IO).launch {
            try {
                customerDetailsInfo = HttpHelper.getShoppingGuiDeData.getAccount(userId).await().data
            } catch (_: Exception) {
            } finally {
                // Counting down in finally releases the caller on both success and failure.
                // Without it, a failed request would block the caller forever.
                countDownLatch.countDown()
            }
        }
        try {
            // If the wait is interrupted, it ends early and the result may still be null.
            countDownLatch.await()
        } catch (_: Exception) {
        }
        return customerDetailsInfo
    }

    // 检测客户详情
    fun checkCustomer(consumerId: Int): Request {
        // The request's customer listener gets the customer as a CustomerInfo.
        return getCustomer(consumerId)
    }

    // 一次请求: each getAccount/getCustomer call reports to the listeners set on its own request
    class Request {
        // 监听器
        private var mListener: ((Any) -> Unit)? = null

        // 设置监听
        fun setListener(listener: (Any) -> Unit) {
            mListener = listener
        }

        private var mCustomerListener: ((CustomerInfo) -> Unit)? = null
        fun setCustomerListener(listener: (CustomerInfo) -> Unit) {
            mCustomerListener = listener
        }

        internal fun report(data: Any) {
            mListener?.invoke(data)
            // Account data of type CustomerDetailsInfo never reaches mCustomerListener, because
            // only CustomerDetailsData is converted here.
            if (data is CustomerDetailsData) mCustomerListener?.invoke(customerToCustomerTable(data))
        }
    }

    // CustomerDetailsData类转CustomerInfo(```微信游消息```)
    fun customerToCustomerTable(customerDetailsInfo: CustomerDetailsData): CustomerInfo {
        // Only bindWxId gets an empty-string default here. remark, name, accountId and avatar are
        // copied as they are, and weChatId is not set.
        return CustomerInfo().apply {
            id = customerDetailsInfo.id
            remark = customerDetailsInfo.remark
            name = customerDetailsInfo.name
            accountId = customerDetailsInfo.accountId
            avatar = customerDetailsInfo.avatar
            bindWxId = customerDetailsInfo.bindWxId ?: ""
        }
    }

    // CustomerDetailsInfo类转CustomerInfo(```微游小店消息```)
    fun customerToCustomerTable(customerDetailsInfo: CustomerDetailsInfo): CustomerInfo {
        return CustomerInfo().apply {
            id = customerDetailsInfo.id
            // Unlike the CustomerDetailsData overload, null fields become "" here, except name.
            remark = customerDetailsInfo.remark ?: ""
            name = customerDetailsInfo.name
            accountId = customerDetailsInfo.accountId ?: ""
            avatar = customerDetailsInfo.avatar ?: ""
            bindWxId = customerDetailsInfo.bindWxId ?: ""
            weChatId = customerDetailsInfo.weChatId ?: ""

        }
    }

    // 获取缓存微游小店客户信息
    fun getCustomerChatInfo(targetId: String): CustomerDetailsInfo? {
        // Linear scan that returns the first entry whose accountId equals targetId. Entries with a
        // null accountId never match.
        for (i in customerChatList.indices){
            if (customerChatList[i].accountId == targetId) return customerChatList[i]
        }
        return null
    }

    // 设置缓存全部微游小店客户信息
    fun setCustomerChatList(list: List<CustomerDetailsInfo>) {
        // Replaces the whole cache. Later changes to the passed list do not affect it.
        customerChatList.clear()
        customerChatList.addAll(list)
    }

    // 获取客户列表
    fun getCustomerList(targetId: String): CustomerDetailsInfo? {
        // This reads Realm, not the in-memory list, and matches on ids rather than accountId.
        return selectCustomerDetailsInfo(targetId)
    }

    fun getCustomerAllList(): List<CustomerDetailsInfo>{
        // This returns the live backing list, so a later setCustomerChatList changes what earlier
        // callers hold.
        return customerChatList
    }

    // 查询客户信息
    private fun selectCustomerDetailsInfo(targetId: String): CustomerDetailsInfo? {
        // use closes the Realm instance. The result is therefore copied out with copyFromRealm so
        // it stays usable after the close.
        Realm.getDefaultInstance().use { realm ->
            val realmResults = realm.where(CustomerDetailsInfo::class.java)
                .equalTo("ids", targetId)
                .findAll()
            // The first non-null match is returned; if several rows share the same ids, the query
            // does not fix which one.
            for (e in realmResults) {
                if (e != null) {
                    return realm.copyFromRealm(e)
                }
            }
        }
        return null
    }

    // 缓存客户账号信息Key
    private const val CACHE_DISK_CUSTOMER_KEY = "cache_disk_customer_key"

}
