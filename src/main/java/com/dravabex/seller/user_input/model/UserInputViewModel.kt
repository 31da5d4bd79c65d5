/*
 * Loads customer data for a search screen from HttpHelper's getShoppingGuiDeData service inside
 * viewModelScope coroutines. search sends a keyword query and posts the response, or null, to
 * consumerData. fetchCustomerList builds one flat list, with a titled group of recently added
 * customers followed by a titled group of all customers, and posts it to customerList.
 */
package com.dravabex.seller.user_input.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.user_input.entry.SearchInputSection
import com.dravabex.seller.user_input.entry.search.SearchConsumerEntry
import kotlinx.coroutines.launch

class UserInputViewModel : ViewModel() {

    val customerList = MutableLiveData<List<SearchInputSection>>()
    val consumerData = MutableLiveData<SearchConsumerEntry>()

    fun search(s: String) {
        LogUtils.e("将要搜索的关键字 $s")
        val paramMap = HashMap<String, String>()
        paramMap["keyword"] = s
        viewModelScope.launch {
            try {
                val response =
                    HttpHelper.getShoppingGuiDeData.getConsumerListAsync(paramMap).await()
                if (response.code == 0) {
                    consumerData.postValue(response)
                } else {
                    // A nonzero code and a thrown exception both post null, so observers cannot
                    // tell them apart.
                    consumerData.postValue(null)
                }
            } catch (e: Exception) {
                consumerData.postValue(null)
            }
        }
    }

    fun fetchCustomerList() {
        viewModelScope.launch {
            // Both requests append to this one list in order, so the recently added entries come
            // before the address book entries.
            val list = ArrayList<SearchInputSection>()
            try {
            //获取最近添加的用户
            val lastAddResponse = HttpHelper.getShoppingGuiDeData.getLastAddList().await()
            if (lastAddResponse.code == 0) {
                if (lastAddResponse.data?.list != null) {
                    // A group and its title are added only when data.list is non-null; an empty
                    // list still adds the title with no items under it.
                    list.add(SearchInputSection(true, "最近添加"))
                    lastAddResponse.data!!.list!!.forEach {
                        list.add(SearchInputSection(1, it, true))
                    }
                }
            }

            //获取所有客户
            val paramsMap = java.util.HashMap<String, String>()
            paramsMap["page"] = 1.toString()
            // Requests a single page of up to 1000 customers; any beyond that are not fetched.
            paramsMap["size"] = 1000.toString()
            paramsMap["type"] = 1.toString()
            paramsMap["orderBy"] = 1.toString()
            LogUtils.e(paramsMap)
            val allCustomerResponse =
                HttpHelper.getShoppingGuiDeData.getCustomers(paramsMap).await()
            if (allCustomerResponse.code == 0) {
                if (allCustomerResponse.data?.list != null) {
                    list.add(SearchInputSection(true, "通讯录"))
                    allCustomerResponse.data!!.list!!.forEach {
                        list.add(SearchInputSection(1, it))
                    }
                }
            }
            } catch (e: Exception) {
                // If the first request throws, the second is skipped, and whatever was added
                // before the failure is still posted below, possibly an empty list.
                LogUtils.e(e)
            }
            customerList.postValue(list)
        }
    }
}
