/*
 * Holds menu screen state as LiveData: star and score counts set by the UI, and the bound device
 * data loaded from the server. commitFeedback sends the feedback as JSON, shows a toast and closes
 * the activity on success, failure or exception alike. Both network calls run in viewModelScope,
 * so they are cancelled when the ViewModel is cleared.
 */
package com.dravabex.seller.menu.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.menu.FeedbackActivity
import com.dravabex.seller.menu.entry.OpinionEntry
import com.dravabex.seller.menu.entry.WechatData
import com.dravabex.seller.utils.ToastUtils

import kotlinx.coroutines.launch

class MenuModel : ViewModel(){

    var starNum = MutableLiveData<Int>() //点击的星的数量

    var scoreNum = MutableLiveData<Int>() //点击的分数数量

    var imageList  = MutableLiveData<List< OpinionEntry>>()

    var wechatList = MutableLiveData<WechatData?>() //绑定的设备

    fun fetch(num:Int){
        // postValue lets any thread call this, but several quick posts may reach observers as only
        // the last value.
        starNum.postValue(num)
    }

    fun editChangedNum(num:Int){
        this.scoreNum.postValue(num)
    }

    fun commitFeedback(activity: FeedbackActivity, content: String, imgList:List<String> , mark:Int) {
        viewModelScope.launch {
            try {
                val obj = JSONObject()
                val array = JSONArray()
                // The image strings go in as a JSON array under imgList, next to content and mark.
                array.addAll(imgList)
                obj["content"] = content
                obj["imgList"] = array
                obj["mark"] = mark
                val response = HttpHelper.getShoppingGuiDeData.commitFeedback(obj).await()
                if (response.code == 0){ //请求成功
                    ToastUtils.showToast("提交成功")
                    activity.finish()
                }else{
                    ToastUtils.showToast("提交失败")
                    activity.finish()
                }
            }catch (e:Exception){
                ToastUtils.showToast("提交失败")
                activity.finish()
            }
        }
    }

    fun fetchDeviceList(){
        viewModelScope.launch {
            try {
                val response = HttpHelper.getShoppingGuiDeData.getDeviceList().await()
                // Only code 0 publishes data; any other code or an exception posts null, so
                // observers must handle null.
                if (response.code == 0){ //请求成功
                    wechatList.postValue(response.data)
                }else{
                    wechatList.postValue(null)
                }
            }catch (e:Exception) {
                wechatList.postValue(null)
            }
        }
    }
}
