/*
 * Sends a circle confirmation with the circle id and employee id on a main-thread coroutine. After
 * the request succeeds, it posts a circle-change event and finishes the activity. A failed request
 * ends the coroutine quietly, so no event is posted and the activity stays open.
 */
package com.dravabex.seller.utils

import android.app.Activity

import com.alibaba.fastjson.JSONObject
import com.dravabex.seller.event.FriendCircleChangeEvent
import com.dravabex.seller.http.HttpHelper

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 *@Tool 常用的网络接口
 */

/**
 * 提交朋友圈确认，然后通知刷新并关闭页面
 */
fun postConfirmReceipt(circleId: String, employeeId: Long, activity: Activity?) {
    val mainScope = MainScope()
    try {
        val jsonObject = JSONObject()
        jsonObject["circleId"] = circleId
        jsonObject["employeeId"] = employeeId
        // launch returns at once, so the outer catch only covers building the JSON and starting
        // the coroutine.
        mainScope.launch {
            try {
                HttpHelper.getShoppingGuiDeData.postCircleRetryAsync(jsonObject).await()
            } catch (e: Exception) {
                return@launch
            }

            EventBus.getDefault().post(FriendCircleChangeEvent(FriendCircleChangeEvent.TYPE_CIRCLE_ADD))//通知朋友圈状态变更
            activity?.finish()
        }

    } catch (e: Exception) {

        EventBus.getDefault().post(FriendCircleChangeEvent(FriendCircleChangeEvent.TYPE_CIRCLE_ADD))//通知朋友圈状态变更
        activity?.finish()
    }

}
