/*
 * Fetches an order record's result and confirms the order through HttpHelper's
 * getShoppingGuiDeData service. Each request runs as a coroutine in viewModelScope, so it is
 * cancelled when the ViewModel is cleared. fetchOrderResult publishes its response through
 * orderResultEntry, while confirmOrder shows a toast and closes the order-entry screens itself.
 */
package com.dravabex.seller.user_input.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ActivityUtils
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.order.SInputOrderActivity
import com.dravabex.seller.order.entry.order_result.OrderResultEntry
import com.dravabex.seller.user_input.OrderResultActivity
import com.dravabex.seller.user_input.UserInputActivity
import com.dravabex.seller.utils.ToastUtils
import kotlinx.coroutines.launch

class OrderResultViewModel : ViewModel() {

    /**
     * Holds the whole response on success, and null on a nonzero code or any exception, so
     * observers must treat null as failure; postValue lets the coroutine set it from any thread.
     */
    val orderResultEntry = MutableLiveData<OrderResultEntry>()

    //获取记录结果
    fun fetchOrderResult(recordId: String) {
        viewModelScope.launch {
            try {
                val result =
                    HttpHelper.getShoppingGuiDeData.getOrderResultAsync(recordId)
                        .await()
                if (result.code == 0) {
                    orderResultEntry.postValue(result)
                } else {
                    orderResultEntry.postValue(null)
                }
            } catch (e: Exception) {
                orderResultEntry.postValue(null)
            }
        }
    }

    //确认订单 保存
    fun confirmOrder(recordId: String, activity: OrderResultActivity) {
        viewModelScope.launch {
            try {
                val response =
                    HttpHelper.getShoppingGuiDeData.confirmOrderAsync(recordId)
                        .await()
                // Only code 0 counts as success. Every branch, the catch below included, finishes
                // SInputOrderActivity, UserInputActivity and the passed activity, so the flow
                // closes whether or not confirmation worked and only the toast text differs.
                if (response.code == 0) {
                    ToastUtils.showToast("恭喜录单成功，又斩获了一笔业绩")
                    ActivityUtils.finishActivity(SInputOrderActivity::class.java)
                    ActivityUtils.finishActivity(UserInputActivity::class.java)
                    activity.finish()
                } else {
                    ToastUtils.showToast(response.errorMsg)
                    ActivityUtils.finishActivity(SInputOrderActivity::class.java)
                    ActivityUtils.finishActivity(UserInputActivity::class.java)
                    activity.finish()
                }
            } catch (e: Exception) {
                ToastUtils.showToast("服务器异常")
                ActivityUtils.finishActivity(SInputOrderActivity::class.java)
                ActivityUtils.finishActivity(UserInputActivity::class.java)
                activity.finish()
            }
        }
    }
}
