/*
 * Keeps a two-entry date selection and loads ranking data for observers. chooseDate marks the
 * entry whose id matches the given value and posts the list to dateList. getRankingList fetches in
 * viewModelScope and posts the response data to rankingList.
 */
package com.dravabex.seller.ranking

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.ranking.entry.RankingData
import kotlinx.coroutines.launch

class RankingViewModel: ViewModel() {

    //日期列表
    private val dateList = MutableLiveData<List<Date>>()

    //日期数据
    private val vDataList = ArrayList<Date>()

    val rankingList = MutableLiveData<RankingData>()

    init {
        // Ids are 1 and 2 rather than list indexes, so chooseDate(1) selects 一周 and chooseDate(0)
        // clears both entries.
        vDataList.add(Date("一周", 1, true))
        vDataList.add(Date("一月", 2, false))
    }

    fun chooseDate(position: Int) {
        for (entry in vDataList) {
            entry.isSelect = entry.id == position
        }
        dateList.postValue(vDataList)
    }

    fun getRankingList(map: Map<String, String>) {
        viewModelScope.launch {
            try {
                val deferred = HttpHelper.getShoppingGuiDeData.getRankingListAsync(map)
                val rankEntry = deferred.await()
                // A non-zero code posts nothing, so observers keep the previous value; only a
                // thrown exception posts null.
                if (rankEntry.code == 0) {
                    rankingList.postValue(rankEntry.data)
                }
            } catch (e: Exception) {
                rankingList.postValue(null)
            }
        }
    }
}
