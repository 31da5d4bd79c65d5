/*
 * Fetches the friend-circle list and a separate failure list over HTTP inside viewModelScope, and
 * publishes each result through its own LiveData. refresh and onLoad both pass the same query map
 * to fetchFriendList and differ only in the value they write to isLoad first. No code in this
 * class reads isLoad. Every fetch ends by posting a list. A nonzero response code and any caught
 * exception both post an empty list, so an observer sees the same value for a failure and for a
 * genuinely empty result.
 */
package com.dravabex.seller.friend.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dravabex.seller.friend.friend_entry.FriendEntry
import com.dravabex.seller.friend.friend_entry.FriendListData
import com.dravabex.seller.friend.friend_entry.failure.FailureEntry
import com.dravabex.seller.http.HttpHelper

import kotlinx.coroutines.launch

class FriendCircleViewModel : ViewModel() {

    var friendCircleList = MutableLiveData<List<FriendListData>>()
    var friendCircleFailureList = MutableLiveData<List<String>>()
    /**
     * onLoad sets this to true and refresh sets it to false, both before the fetch starts.
     * fetchFriendFailureList and direct calls to fetchFriendList leave it unchanged.
     */
    var isLoad: Boolean = false

    fun refresh(
        map: HashMap<String, String>
    ) {
        isLoad = false
        fetchFriendList(map)
    }

    fun onLoad(
        map: HashMap<String, String>
    ) {
        isLoad = true
        fetchFriendList(map)
    }

    fun fetchFriendList(
        map: HashMap<String, String>
    ) {
        viewModelScope.launch {
            try {
                val response: FriendEntry = HttpHelper.getShoppingGuiDeData.getWechatCircleListAsync(map).await()
                // Only code 0 counts as success. Any other code replaces the current list with an
                // empty one instead of keeping the previous data.
                if (response.code == 0) {
                    friendCircleList.postValue(response.data.list)
                } else {
                    friendCircleList.postValue(arrayListOf())
                }
            } catch (e: Exception) {
                // CancellationException is an Exception, so this branch also runs when the scope
                // is cancelled.
                friendCircleList.postValue(arrayListOf())
            }
        }
    }

    fun fetchFriendFailureList(
    ) {
        viewModelScope.launch {
            try {
                val response: FailureEntry = HttpHelper.getShoppingGuiDeData.getFailureListAsync().await()
                if (response.code == 0) {
                    friendCircleFailureList.postValue(response.data.list)
                } else {
                    friendCircleFailureList.postValue(arrayListOf())
                }
            } catch (e: Exception) {
                friendCircleFailureList.postValue(arrayListOf())
            }
        }
    }
}
