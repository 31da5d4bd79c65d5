/*
 * Fetches three customer lists from the HttpHelper.getShoppingGuiDeData service and publishes each
 * into its own LiveData for observers. Each fetch runs in viewModelScope, awaits the deferred
 * response and posts the result only when the response code is 0. On any other code or exception
 * it still posts a value: an empty list for the two list streams and null for the new-customer
 * data. The refresh and onLoad pairs set isLoad just before starting the matching fetch.
 */
package com.dravabex.seller.customer.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravabex.seller.customer.entry.UnKnowCustomerInfo
import com.dravabex.seller.customer.entry.new_add.NewAddCustomerData
import com.dravabex.seller.friend.friend_entry.FriendListData
import com.dravabex.seller.http.HttpHelper
import kotlinx.coroutines.launch

class CustomerCircleViewModel : ViewModel() {
    var mCustomerCircleList = MutableLiveData<List<FriendListData>>()
    val unKnowCustomerList = MutableLiveData<List<UnKnowCustomerInfo>>()
    var newAddCustomerData = MutableLiveData<NewAddCustomerData>()

    /**
     * One flag serves all three lists, so it reflects only the most recent refresh or load call,
     * whichever list that was for.
     */
    var isLoad = false

    fun fetchList(map: HashMap<String, String>) {
        viewModelScope.launch {
            try {
                val shoppingGuiDeData = HttpHelper.getShoppingGuiDeData
                // await suspends the coroutine until the call completes, and a code of 0 is
                // treated as success. Any other code posts an empty list rather than keeping the
                // previous value, so observers receive a value on every call.
                shoppingGuiDeData.getWechatCircleListAsync(map).await().run {
                    if (this.code == 0) {
                        mCustomerCircleList.postValue(data.list)
                    } else {
                        mCustomerCircleList.postValue(ArrayList())
                    }
                }
            } catch (e: Exception) {
                // This catches any exception, network failures included, and reports it the same
                // way as a non-zero code.
                mCustomerCircleList.postValue(ArrayList())
            }
        }
    }

    fun fetchUnKnowList(map: HashMap<String, String>) {
        viewModelScope.launch {
            try {
                val shoppingGuiDeData = HttpHelper.getShoppingGuiDeData
                shoppingGuiDeData.getUnKnowCustomerList(map).await().run {
                    if (code == 0) {
                        unKnowCustomerList.postValue(this.data.list)
                    } else {
                        unKnowCustomerList.postValue(ArrayList())
                    }
                }
            } catch (e: Exception) {
                unKnowCustomerList.postValue(ArrayList())
            }
        }
    }

    fun refresh(map: HashMap<String, String>) {
        // The flag is set before launching because the fetch posts asynchronously. Refresh stores
        // false and onLoad stores true.
        isLoad = false
        fetchList(map)
    }

    fun onLoad(map: HashMap<String, String>) {
        isLoad = true
        fetchList(map)
    }

    fun refreshUnKown(map: HashMap<String, String>) {
        isLoad = false
        fetchUnKnowList(map)
    }

    fun onLoadUnKown(map: HashMap<String, String>) {
        isLoad = true
        fetchUnKnowList(map)
    }

    fun refreshAddNewCustomer(map: HashMap<String, String>) {
        isLoad = false
        fetchNewAddCustomerList(map)
    }

    fun onLoadAddNewCustomer(map: HashMap<String, String>) {
        isLoad = true
        fetchNewAddCustomerList(map)
    }

    fun fetchNewAddCustomerList(map: HashMap<String, String>) {
        viewModelScope.launch {
            try {
                val shoppingGuiDeData = HttpHelper.getShoppingGuiDeData
                shoppingGuiDeData.getNewAddCustomerListAsync(map).await().run {
                    if (this.code == 0) {
                        newAddCustomerData.postValue(this.data)
                    } else {
                        // This stream reports failure as null rather than as an empty object, so
                        // observers must accept a null value.
                        newAddCustomerData.postValue(null)
                    }
                }
            } catch (e: Exception) {
                newAddCustomerData.postValue(null)
            }
        }
    }
}
