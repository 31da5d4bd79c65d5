/*
 * Makes the coupon network calls inside viewModelScope and hands their results to observers
 * through LiveData. List requests go through refresh or onLoad, which set isLoad before the fetch
 * starts. The observer can then tell whether to append the result or replace the list. A non-zero
 * response code or an exception posts null, and observers take null to mean failure. Coupon
 * details and the check-by-id lookup both write marketingData. checkCoupons instead reports
 * success through a callback and shows a toast.
 */
package com.dravabex.seller.marketing.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.marketing.entry.MarketingData
import com.dravabex.seller.marketing.entry.MarketingDetailsData
import com.dravabex.seller.utils.ToastUtils
import kotlinx.coroutines.launch

/**
 *
 * 功能描述：优惠券
 */
class MarketingViewModel : ViewModel() {

    /**
     * Set before the request starts, not when it finishes, so it holds whichever list request was
     * made last.
     */
    var isLoad: Boolean = false

    //优惠券列表
    val marketingList: MutableLiveData<MarketingData> = MutableLiveData()

    //营销券核销
    val marketingData: MutableLiveData<MarketingDetailsData> = MutableLiveData()

    fun refresh(map: HashMap<String, String>) {
        isLoad = false
        fetchMarketingList(map)
    }

    fun onLoad(map: HashMap<String, String>) {
        isLoad = true
        fetchMarketingList(map)
    }

    interface CheckInterface {
        fun success()
    }

    /**
     * The callback runs only when the response code is 0. The toast then confirms success, and any
     * other code or an exception shows the failure toast.
     */
    fun checkCoupons(checkId: String, checkInterface: CheckInterface) {
        val jsonObject = JSONObject()
        jsonObject["checkId"] = checkId
        viewModelScope.launch {
            try {
                val entry = HttpHelper.getShoppingGuiDeData.couponCheck(jsonObject).await()
                if (entry.code == 0) {
                    checkInterface.success()
                    ToastUtils.showToast("核销成功")
                } else {
                    ToastUtils.showToast("核销失败")
                }
            } catch (e: Exception) {
                ToastUtils.showToast("核销失败")
            }
        }
    }

    //获取优惠券列表
    private fun fetchMarketingList(map: HashMap<String, String>) {
        viewModelScope.launch {
            try {
                val entry = HttpHelper.getShoppingGuiDeData.getMarketingListAsync(map).await()
                if (entry.code == 0) {
                    // postValue can be called from any thread and delivers on the main thread. If
                    // two values are posted before the main thread runs, only the last one reaches
                    // observers.
                    marketingList.postValue(entry.data)
                } else {
                    marketingList.postValue(null)
                }
            } catch (e: Exception) {
                marketingList.postValue(null)
            }
        }
    }

    fun fetchMarketingDetails(couponsId: Int) {
        viewModelScope.launch {
            try {
                val entry = HttpHelper.getShoppingGuiDeData.getMarketingDetailsAsync(couponsId.toString()).await()
                if (entry.code == 0) {
                    marketingData.postValue(entry.data)
                } else {
                    marketingData.postValue(null)
                }
            } catch (e: Exception) {
                marketingData.postValue(null)
            }
        }
    }

    /**
     * Writes to the same marketingData as fetchMarketingDetails, so an observer cannot tell which
     * of the two calls a value came from.
     */
    fun checkCoupon(checkId: String) {
        viewModelScope.launch {
            try {
                val entry = HttpHelper.getShoppingGuiDeData.getCouponDetailsAsync(checkId.toString()).await()
                if (entry.code == 0) {
                    marketingData.postValue(entry.data)
                } else {
                    marketingData.postValue(null)
                }
            } catch (e: Exception) {
                marketingData.postValue(null)
            }
        }
    }



}
