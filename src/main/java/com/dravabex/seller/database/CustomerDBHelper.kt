/*
 * Stores customer details in Realm's default database and reads the customer table back.
 * saveCustomerList runs an asynchronous transaction that inserts a row only when no row with the
 * same accountId exists. Errors from that transaction are only logged. The singleton keeps the
 * handle of the latest transaction and a single listener in its own fields. getCustomer returns
 * unmanaged copies, so the returned rows stay readable after the Realm is closed.
 */
package com.dravabex.seller.database

import com.blankj.utilcode.util.LogUtils
import com.dravabex.seller.customer_list.entry.CustomerDetailsInfo
import com.dravabex.seller.database.table.CustomerListTable
import io.realm.Realm
import io.realm.RealmAsyncTask

object CustomerDBHelper {
    private var dbCustomerViewModel: DBCustomerViewModel? = null
    /**
     * Each call to saveCustomerList overwrites this handle, so it only refers to the latest
     * transaction.
     */
    private var transactionAsync: RealmAsyncTask? = null
    /**
     * Only one listener is held, and each call to setCustomerListener replaces the previous one.
     */
    private var saveCustomerListener: ((Boolean) -> Unit)? = null




    fun setCustomerListener(saveCustomerListener: (Boolean) -> Unit){
        this.saveCustomerListener = saveCustomerListener
    }


    fun saveCustomerList(customerDetailsInfo: CustomerDetailsInfo) {

        // getDefaultInstance opens a reference that has to be closed; the finally block closes it
        // on every path.
        val realm = Realm.getDefaultInstance()
        try {
            // Inserts only when no row matches accountId, so an existing row keeps its old values.
            // The accountId is copied onto the new object after createObject.
            transactionAsync = realm.executeTransactionAsync({
                val results = it.where(CustomerDetailsInfo::class.java)
                    .equalTo("accountId", customerDetailsInfo.accountId)
                    .findAll()
                if (results.isEmpty()) {
                    val customerList = it.createObject(CustomerDetailsInfo::class.java)
                    customerList.accountId = customerDetailsInfo.accountId
                    // ids falls back to an empty string when accountId is null.
                    customerList.ids = customerDetailsInfo.accountId ?: ""
                    customerList.alpha = customerDetailsInfo.alpha
                    customerList.avatar = customerDetailsInfo.avatar
                    customerList.bindWxId = customerDetailsInfo.bindWxId
                    customerList.weChatId = customerDetailsInfo.weChatId
                    customerList.id = customerDetailsInfo.id
                    customerList.name = customerDetailsInfo.name
                    customerList.remark = customerDetailsInfo.remark
                    customerList.ownConsumer = customerDetailsInfo.ownConsumer
                }
            }, {
            }, {
                // The success callback above does nothing, and a failed transaction is only
                // written to the log.
                LogUtils.e("err ----> ${it.printStackTrace()} messge = ${it.message}")
            })
        } catch (e: Exception) {

        } finally {
            realm.close()
        }

    }
    fun getCustomer(): MutableList<CustomerListTable> {
        val realm = Realm.getDefaultInstance()
        try {
            // copyFromRealm detaches the results from the Realm, so the list can still be used
            // after the close in finally; an empty table gives an empty list.
            return realm.copyFromRealm(realm.where(CustomerListTable::class.java).findAll())
        } finally {
            realm.close()
        }
    }
}
