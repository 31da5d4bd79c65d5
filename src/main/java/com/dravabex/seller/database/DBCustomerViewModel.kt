/*
 * Loads customer data from the HTTP API inside coroutines tied to the ViewModel and publishes the
 * results through LiveData. refresh and onLoad both run the same list fetch, after setting isLoad
 * so observers of defaultList can tell a reload from a next-page load. The two count fetches post
 * 0 when the response code is non-zero or the request throws, so every call yields a value. The
 * list fetch posts nothing on failure, which leaves defaultList holding its previous value.
 */
package com.dravabex.seller.database

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.dravabex.seller.database.entry.CustomerList
import com.dravabex.seller.http.HttpHelper
import kotlinx.coroutines.launch

class DBCustomerViewModel : ViewModel() {

    /**
     * isLoad is read by observers together with defaultList; refresh sets it to false and onLoad
     * sets it to true.
     */
    var isLoad = false
    var defaultList = MutableLiveData<CustomerList>()
    var unKnowTotal = MutableLiveData<Int>()
    var newAddCustomerTotal = MutableLiveData<Int>()

    fun refresh(map: HashMap<String, String>){
        isLoad = false
        fetchCustomerList(map)
    }

    fun onLoad(map: HashMap<String, String>){
        isLoad = true
        fetchCustomerList(map)

    }

    fun fetchCustomerList(map: HashMap<String, String>) {
        viewModelScope.launch {
            try {
                // await suspends until the response arrives, and network errors are thrown here
                // and swallowed by the catch block.
                val customerListEntry = HttpHelper.getShoppingGuiDeData.getConsumerList(map).await()
                if (customerListEntry.code != 0) {
                    return@launch
                }
                // postValue hands the value to observers on the main thread.
                defaultList.postValue(customerListEntry.data)
            } catch (e: Exception) {
            }
        }
    }

    fun fetchUnKnowList(map: HashMap<String, String>) {
        viewModelScope.launch {
            try {
                // A code of 0 publishes the server's total; any other code, or an exception,
                // publishes 0.
                val entry = HttpHelper.getShoppingGuiDeData.getUnKnowCustomerList(map).await()
                if (entry.code == 0) {
                    unKnowTotal.postValue(entry.data.total)
                } else {
                    unKnowTotal.postValue(0)
                }
            } catch (e: Exception) {
                unKnowTotal.postValue(0)
            } finally {

            }
        }
    }

    fun fetchNewAddCustomerList(map: HashMap<String, String>){
        viewModelScope.launch {
            try {
                // This returns a deferred result, which the next line awaits.
                val entry = HttpHelper.getShoppingGuiDeData.getNewAddCustomerListAsync(map)
                val newAddCustomerEntry = entry.await()
                if (newAddCustomerEntry.code!=0){
                    newAddCustomerTotal.postValue(0)
                    return@launch
                }

                newAddCustomerTotal.postValue(newAddCustomerEntry.data.total)
            }catch (e: Exception){
                // The error message is logged before the count falls back to 0.
                LogUtils.e(e.message)
                newAddCustomerTotal.postValue(0)
            }
        }
    }

}
