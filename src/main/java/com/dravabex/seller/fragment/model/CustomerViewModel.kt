/*
 * Fetches customer data over HTTP in the ViewModel's scope and publishes it via LiveData; refresh
 * and onLoad run the same fetch, differing only in the isLoad flag set beforehand for observers to
 * read.
 */
package com.dravabex.seller.fragment.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravabex.seller.customer.entry.customer.CustomerData
import com.dravabex.seller.http.HttpHelper
import kotlinx.coroutines.launch

class CustomerViewModel : ViewModel() {

    val customerList : MutableLiveData<CustomerData> = MutableLiveData()
    var isLoad : Boolean = false

    fun refresh(map: HashMap<String,String>) {
        isLoad = false
        fetchCustomerList(map)
    }

    fun  onLoad(map: HashMap<String,String>){
        isLoad = true
        fetchCustomerList(map)
    }

    private fun fetchCustomerList(map: HashMap<String,String>){
        viewModelScope.launch {
            try {

                val request = HttpHelper.getShoppingGuiDeData.getCustomers(map)

                val entry = request.await()

                // Non-zero codes post nothing, leaving observers without an update.
                if (entry.code == 0){
                    customerList.postValue(entry.data)
                }

            }catch (e: Exception) {
                // Any thrown error posts null, so observers must accept null.
                customerList.postValue(null)
            }
        }
    }


}
