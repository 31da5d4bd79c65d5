/*
 * Fetches the task list in viewModelScope and publishes the result through tasUnDoneList. It posts
 * the entry only when its code is 0, and posts null for any other code or when the request throws.
 * onRefresh and onLoad set isLoad before they launch, and the observing fragment reads that flag
 * to choose between replacing and appending.
 */
package com.dravabex.seller.task.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravabex.seller.fragment.home.entry.TaskEntry
import com.dravabex.seller.http.HttpHelper
import kotlinx.coroutines.launch

class STaskViewModel : ViewModel() {

    /**
     * The fragment reads this when a result arrives, so it reflects the most recent onRefresh or
     * onLoad call.
     */
    var isLoad = false
    val tasUnDoneList = MutableLiveData<TaskEntry>()

    fun onRefresh(map: HashMap<String, String>) {
        isLoad = false
        getTaskList(map)
    }

    fun onLoad(map: Map<String, String>) {
        isLoad = true
        getTaskList(map)
    }

    private fun getTaskList(map: Map<String, String>) {
        viewModelScope.launch {
            try {
                val entry = HttpHelper.getShoppingGuiDeData.getTaskListAsync(map).await()
                if (entry.code == 0)
                    tasUnDoneList.postValue(entry)
                else
                    tasUnDoneList.postValue(null)
            } catch (e: Exception) {
                // request failures post null, like a non-zero code
                tasUnDoneList.postValue(null)
            }
        }
    }

}
