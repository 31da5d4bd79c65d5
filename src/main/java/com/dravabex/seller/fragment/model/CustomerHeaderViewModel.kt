/*
 * Builds a fixed list of three icon-and-label header entries and publishes it through LiveData for
 * observers.
 */
package com.dravabex.seller.fragment.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dravabex.seller.R
import com.dravabex.seller.fragment.entry.HeaderEntry

class CustomerHeaderViewModel : ViewModel() {

    var mCustomerHeaderList: MutableLiveData<List<HeaderEntry>> = MutableLiveData()

    fun fetchHeaderList(): Unit {

        val list = arrayListOf<HeaderEntry>()

        list.add(HeaderEntry(R.drawable.ic_tag,"标签"))
        list.add(HeaderEntry(R.drawable.ic_guke_customer,"移交客户"))
        list.add(HeaderEntry(R.drawable.ic__customer,"潜在客户"))

        // postValue hands the list to observers on the main thread, so callers may invoke this
        // from any thread.
        mCustomerHeaderList.postValue(list)

    }

}
