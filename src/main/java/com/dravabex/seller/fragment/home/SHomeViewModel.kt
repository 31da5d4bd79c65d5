package com.dravabex.seller.fragment.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dravabex.seller.R
import com.dravabex.seller.fragment.home.entry.HomeData
import com.dravabex.seller.fragment.home.entry.TaskEntry
import com.dravabex.seller.fragment.home.entry.TaskLayout
import com.dravabex.seller.fragment.home.entry.TaskLayoutEntry
import com.dravabex.seller.http.HttpHelper

import kotlinx.coroutines.launch

/**
 * Holds home screen state as LiveData. Every update goes through postValue, so writers need not be
 * on the main thread.
 */
class SHomeViewModel : ViewModel() {
    var taskFileData = MutableLiveData<TaskEntry>()
    var taskLayoutData = MutableLiveData<List<TaskLayout>>()
    var homeData = MutableLiveData<HomeData>()

    var messageCount = MutableLiveData<Int>()

    fun messageCount(count: Int) {
        messageCount.postValue(count)
    }

    /** Asks for the number of unread notices; a failed request leaves the badge as it is. */
    fun fetchMessageCount() {
        viewModelScope.launch {
            try {
                val entry = HttpHelper.getShoppingGuiDeData.getNoticeNum().await()
                if (entry.code == 0) {
                    messageCount(entry.data.num)
                }
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Sends the task-list request, then the home-data request, one after the other in
     * viewModelScope, so both are cancelled when the ViewModel is cleared. A non-zero code posts
     * null, so observers can tell a failed response from data.
     */
    fun fetchTaskData() {
        viewModelScope.launch {
            val map: MutableMap<String, String> = HashMap()
            map["page"] = 0.toString()
            map["size"] = 10.toString()
            map["type"] = 0.toString()
            try {
                // A task list that can't be had is posted as null, like a refused one, so the
                // home tab's loading dialog is dismissed.
                val taskEntry = try {
                    HttpHelper.getShoppingGuiDeData.getTaskListAsync(map).await()
                } catch (e: Exception) {
                    null
                }
                if (taskEntry?.code == 0) {
                    taskFileData.postValue(taskEntry)
                } else {
                    taskFileData.postValue(null)
                }

                val entry = HttpHelper.getShoppingGuiDeData.getHomeDataAsync().await()
                if (entry.code == 0) {
                    // The task layout is built from the same response and posted before homeData.
                    initTaskLayoutData(entry.data)
                    homeData.postValue(entry.data)
                } else {
                    homeData.postValue(null)
                }

            } catch (ignore: Exception) {
                // An exception from the home-data request lands here and only homeData gets null.
                homeData.postValue(null)
            }
        }

    }

    /**
     * Builds up to two groups, today's tasks first, then this month's. A task is listed only when
     * its target is positive, which also keeps the divisor of its progress value non-zero. A group
     * with no tasks is left out, so the posted list can be empty.
     */
    private fun initTaskLayoutData(homeData: HomeData) {
        val dayTaskList = ArrayList<TaskLayoutEntry>()
        val monthTaskList = ArrayList<TaskLayoutEntry>()
        val taskLayoutList = ArrayList<TaskLayout>()
        if (homeData.todayTalkNumPoint > 0) {
            dayTaskList.add(
                TaskLayoutEntry(
                    R.drawable.ic_icon_home_chat,
                    "沟通客户",
                    homeData.todayTalkNumFinish,
                    homeData.todayTalkNumPoint,
                    R.drawable.s_home_progress_common,
                    (homeData.todayTalkNumFinish * 100 / homeData.todayTalkNumPoint),
                    homeData.todayTalkNumFinish >= homeData.todayTalkNumPoint,
                    "#5793FB"
                )
            )
        }

        if (homeData.todayCircleNumPoint > 0) {
            dayTaskList.add(
                TaskLayoutEntry(
                    R.drawable.ic_icon_home_cirle_friends,
                    "发朋友圈",
                    homeData.todayCircleNumFinish,
                    homeData.todayCircleNumPoint,
                    R.drawable.s_home_progress_common,
                    (homeData.todayCircleNumFinish * 100 / homeData.todayCircleNumPoint),
                    homeData.todayCircleNumFinish >= homeData.todayCircleNumPoint,
                    "#5793FB"
                )
            )
        }

        if (homeData.monthAddNumPoint > 0) {
            monthTaskList.add(
                TaskLayoutEntry(
                    R.drawable.ic_icon_home_add_user,
                    "新增客户",
                    homeData.monthAddNumFinish,
                    homeData.monthAddNumPoint,
                    R.drawable.s_home_progress_common,
                    (homeData.monthAddNumFinish * 100 / homeData.monthAddNumPoint),
                    homeData.monthAddNumFinish >= homeData.monthAddNumPoint,
                    "#5793FB"
                )
            )
        }

        if (homeData.monthSalePoint > 0) {
            monthTaskList.add(
                TaskLayoutEntry(
                    R.drawable.ic_icon_home_sales_performance,
                    "销售业绩",
                    homeData.monthSaleFinish.toInt(),
                    homeData.monthSalePoint.toInt(),
                    R.drawable.s_home_progress_common,
                    (homeData.monthSaleFinish * 100 / homeData.monthSalePoint).toInt(),
                    homeData.monthSaleFinish >= homeData.monthSalePoint,
                    "#5793FB"
                )
            )
        }


        if (dayTaskList.size > 0) {
            taskLayoutList.add(TaskLayout("今日任务", dayTaskList))
        }
        if (monthTaskList.size > 0) {
            taskLayoutList.add(TaskLayout("本月任务", monthTaskList))
        }

        taskLayoutData.postValue(taskLayoutList)
    }
}
