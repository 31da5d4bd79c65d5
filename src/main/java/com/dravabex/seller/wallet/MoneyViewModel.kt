/*
 * Exposes three LiveData values, each filled by one network call through
 * `HttpHelper.getShoppingGuiDeData`. Each fetch launches a coroutine, awaits the response and
 * posts `entry.data` when `code` is 0; otherwise it toasts `errorMsg`. Exceptions are caught and
 * logged. On failure, `fetchisConfirm` posts false and `fetchPaymentList` posts null, while
 * `fetchTakeMoney` posts nothing, so its observers see only successful results.
 */
package com.dravabex.seller.wallet

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.wallet.entry.MoneyInfo
import com.dravabex.seller.wallet.entry.details.PaymentDetailsData

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import java.util.HashMap

class MoneyViewModel : ViewModel() {
    /**
     * This value only ever receives data from a response whose code is 0.
     */
    var moneyRedList = MutableLiveData<MoneyInfo>()
    var isConfirm = MutableLiveData<Boolean>()
    var paymentList = MutableLiveData<PaymentDetailsData>()
    fun fetchTakeMoney(consumerId: Int, moneyKey: String) {
        this.viewModelScope.launch {
            try {
                // The `await` suspends the coroutine until the response arrives; a network or
                // parse failure surfaces as an exception in the catch below.
                val entry = HttpHelper.getShoppingGuiDeData.wechatMoney(consumerId, moneyKey).await()
                if (entry.code == 0) {
                    moneyRedList.postValue(entry.data)
                } else {
                    ToastUtils.showToast(entry.errorMsg)
                }
            } catch (e: Exception) {
                LogUtils.e(e.message)
            }
        }
    }

    /*
     *确认领取红包
     */
    fun fetchisConfirm(consumerId: Int, weChatId: String) {
        // This call runs in a new `MainScope` rather than `viewModelScope`, so it is not cancelled
        // when the ViewModel is cleared.
        MainScope().launch {
            val jsonObject = JSONObject()
            jsonObject["consumerId"] = consumerId
            // The `weChatId` argument is sent under the `moneyKey` field.
            jsonObject["moneyKey"] = weChatId
            try {
                val entry = HttpHelper.getShoppingGuiDeData.takeMoney(jsonObject).await()
                if (entry.code == 0) {
                    // The value is true only when code is 0; every other path, including
                    // exceptions, posts false.
                    isConfirm.postValue(true)
                } else {
                    isConfirm.postValue(false)
                    ToastUtils.showToast(entry.errorMsg)
                }
            } catch (e: Exception) {
                isConfirm.postValue(false)
                LogUtils.e(e.message)
            }
        }
    }

    /*
     * 支付详情列表
     */
    fun fetchPaymentList(map: HashMap<String, String>) {
        this.viewModelScope.launch {
            try {
                val entry = HttpHelper.getShoppingGuiDeData.getPaymentList(map).await()
                if (entry.code == 0) {
                    paymentList.postValue(entry.data)
                } else {
                    // Null is posted so that observers learn the load failed; they must handle a
                    // null value.
                    paymentList.postValue(null)
                    ToastUtils.showToast(entry.errorMsg)
                }
            } catch (e: Exception) {
                paymentList.postValue(null)
                LogUtils.e(e.message)
            }
        }
    }

}
