/*
 * Groups a list of TaskInfo items with two store-type codes and empTaskNum.
 */
package com.dravabex.seller.fragment.home.entry

data class TaskData(
    val companyStoreType: Int,
    val empTaskNum: Int,
    val list: List<TaskInfo>,
    val storeType: Int
)
