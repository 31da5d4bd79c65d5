/*
 * Loads seller order data and submits refund-exit confirmations through
 * HttpHelper.getShoppingGuiDeData. Each call launches in viewModelScope, awaits the deferred
 * response, and treats code 0 as success. The two list loaders post null on failure so observers
 * can react. The detail loader posts nothing on failure, and exitOrderOk closes or keeps the
 * calling activity itself.
 */
package com.dravabex.seller.order.model

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.order.ExitOrderDetailsActivity
import com.dravabex.seller.order.entry.exit_order.ExitOrderData
import com.dravabex.seller.order.entry.order_exit_list.ExitOrderListInfo
import com.dravabex.seller.order.order_goods.order.SOrderData
import com.dravabex.seller.utils.ToastUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class SOrderViewModel : ViewModel() {
    /**
     * Null is posted for a non-zero code or a thrown error.
     */
    val sOrderListData: MutableLiveData<SOrderData> = MutableLiveData()

    var sOrderExitData: MutableLiveData<ExitOrderData> = MutableLiveData()

    var sOrderListExitData: MutableLiveData<List<ExitOrderListInfo>> = MutableLiveData()

    fun getOrderList() {
        viewModelScope.launch {
            try {
                val orderEntry =
                    HttpHelper.getShoppingGuiDeData
                        .getOrderListAsync()
                        .await()
                if (orderEntry.code == 0) {
                    sOrderListData.postValue(orderEntry.data)
                } else {
                    sOrderListData.postValue(null)
                }
            } catch (e: Exception) {
                sOrderListData.postValue(null)
            }
        }
    }

    //退单列表
    fun getExitOrderList(map: HashMap<String, String>) {
        viewModelScope.launch {
            try {
                val entry =
                    HttpHelper.getShoppingGuiDeData
                        .getExitOrderListAsync(map)
                        .await()
                if (entry.code == 0) {
                    // On success with null data nothing is posted, unlike the failure paths, which
                    // post null.
                    if (entry.data != null) {
                        sOrderListExitData.postValue(entry.data!!.list)
                    }
                } else {
                    sOrderListExitData.postValue(null)
                }
            } catch (e: Exception) {
                sOrderListExitData.postValue(null)
            }
        }
    }

    //获取退单详情数据
    fun getExitOrderDetails(quitRecordId: String) {
        // A non-zero code or an exception posts nothing, so observers keep their last details.
        viewModelScope.launch {
            try {
                val entry =
                    HttpHelper.getShoppingGuiDeData
                        .exitOrderDetails(quitRecordId)
                        .await()
                if (entry.code == 0) {
                    sOrderExitData.postValue(entry.data)
                }
            } catch (e: Exception) {
            }
        }
    }

    fun exitOrderOk(
        amount: String,
        note: String,
        quitRecordId: String,
        activity: ExitOrderDetailsActivity,
        intent: Intent,
        recordId:String
    ) {
        viewModelScope.launch {
            val jsonObject = JSONObject()
            // JSONObject is used as a map for indexed assignment, and that same object is sent as
            // the request body.
            val map = jsonObject as MutableMap<String, Any>
            map["amount"] = amount
            map["note"] = note
            map["quitRecordId"] = quitRecordId

            try {
            val entry =
                HttpHelper.getShoppingGuiDeData
                    .exitOrderOk(jsonObject)
                    .await()
            if (entry.code == 0) {
                ToastUtils.showToast("退单成功")
                // The caller's intent returns recordId under "order_record" with result code 2000,
                // and the launching screen must match both values.
                intent.putExtra("order_record",recordId)
                activity.setResult(2000,intent)
                activity.finish()
            } else {
                ToastUtils.showToast("提交失败")
                // A non-zero code closes the screen, while a thrown error below only toasts and
                // leaves it open.
                activity.finish()
            }
            } catch (e: Exception) {
                // Rethrown so that cancelling viewModelScope ends the coroutine instead of showing
                // a failure toast.
                if (e is CancellationException) throw e
                ToastUtils.showToast("提交失败")
            }
        }
    }
}
