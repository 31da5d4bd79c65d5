/*
 * Fetches the whole customer list over HTTP in a fresh main-thread coroutine and passes it to the
 * caller's callback. Failures are dropped without any callback.
 */
package com.dravabex.seller.controller

import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.http.HttpHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object CustomerController {
    private const val KEY_UPDATE_DB_USER_TIME = "key_update_db_time"

    fun updateCustomerList(callBackListInterface: CallBackListInterface) {
        val scope = MainScope()
        val params = hashMapOf<String, String>()
        params["page"] = "1"
        // Page 1 with a size of 10000 asks for the list in one response instead of paging.
        params["size"] = "10000"
        params["type"] = "1"
        params["orderBy"] = "1"
        scope.launch {
            val req = try {
                HttpHelper.getShoppingGuiDeData.getCustomers(params).await()
            } catch (e: Exception) {
                // Any exception from the request ends the coroutine, so the callback is never
                // called.
                return@launch
            }
            // A non-zero code or null data also skips the callback.
            if (req.code == 0 && req.data != null) {
                if (req.data!!.list.isNotEmpty()) {
                    val list = req.data!!.list
                    //回调
                    callBackListInterface.listData(list)
                } else {
                    // An empty server list is still reported, as a new empty list.
                    callBackListInterface.listData(arrayListOf())
                }
            }
        }
    }

    interface CallBackListInterface {
        fun listData(customerInfo: List<CustomerInfo>)
    }
}
