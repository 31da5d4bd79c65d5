/*
 * Keeps the order-input cart as a list of OrderEntry items, published to observers through
 * mOrderGoodsInfo and saved to disk as JSON under CACHE_CHOOSE_SHOPPING. A barcode lookup turns
 * the server's goods record into one new entry, while fetchOrderGoodsInfo and getCache publish
 * whole lists. cache writes the list wrapped in OrderCache, getCache reads that same shape back
 * and merges in extra entries, and clear deletes it.
 */
package com.dravabex.seller.order.model

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.order.entry.OrderEntry
import com.dravabex.seller.utils.NumberUtils
import com.dravabex.seller.utils.ToastUtils
import kotlinx.coroutines.launch

/**
 * Disk cache key shared by cache, getCache and clear, so all three act on the same stored cart.
 */
const val CACHE_CHOOSE_SHOPPING = "cache_choose_shopping"

class SInputOrderViewModel : ViewModel() {

    /**
     * Carries two shapes: a whole cart from fetchOrderGoodsInfo or getCache, or a one-item list
     * from searchGoodsByBarcode.
     */
    val mOrderGoodsInfo: MutableLiveData<List<OrderEntry>> = MutableLiveData()
    val cacheData: MutableLiveData<List<OrderEntry>> = MutableLiveData()

    /**
     * Uses postValue, so it can be called off the main thread, and observers get the list on a
     * later main-thread pass.
     */
    fun fetchOrderGoodsInfo(list: List<OrderEntry>) {
        mOrderGoodsInfo.postValue(list)
    }

    /**
     * Only a code of 0 with non-null data emits an entry. A non-zero code, null data or any thrown
     * error closes the activity and shows a toast instead.
     */
    fun searchGoodsByBarcode(barcode: String, activity: Activity) {
        viewModelScope.launch {
            try {
                val codeGoodsEntry =
                    HttpHelper.getShoppingGuiDeData
                        .searchGoodsByBarcode(barcode)
                        .await()
                if (codeGoodsEntry.code == 0) {
                    val goodsInfo = codeGoodsEntry.data
                    if (goodsInfo == null) {
                        activity.finish()
                        ToastUtils.showToast("未找到该商品")
                        return@launch
                    }

                    val entry = OrderEntry()
                    entry.apply {
                        goodsId = goodsInfo.goodsId
                        goodsNumber = goodsInfo.goodsCode
                        goodsPrice = NumberUtils.getTwoDecimal(goodsInfo.goodsPrice).toInt()
                        goodsCover = goodsInfo.goodsCover
                        // A new entry starts with a quantity of 1, so amount below equals the unit
                        // price.
                        recordNum = 1
                        discount = 1f
                        amount = goodsPrice.toFloat()
                        type = OrderEntry.TYPE_OK
                        skuId = goodsInfo.skuId
                        goodsAttrList.addAll(goodsInfo.attrList)
                        goodsName = goodsInfo.goodsName
                        recordTime = TimeUtils.getNowMills()
                    }
                    // Observers receive a one-item list holding just the scanned goods, not the
                    // whole order. Set on the main thread, not posted: an answer that comes before
                    // getCache's posted cart is delivered would otherwise replace that cart.
                    val list = arrayListOf<OrderEntry>().apply { add(entry) }
                    mOrderGoodsInfo.value = list
                } else {
                    activity.finish()
                    ToastUtils.showToast("未找到该商品")
                }
            } catch (e: Exception) {
                activity.finish()
                ToastUtils.showToast("未找到该商品")
            }
        }
    }

    fun cache(list: List<OrderEntry>) {
        // The list is wrapped in OrderCache, so the stored JSON is an object with a cache field,
        // the shape getCache parses.
        val json = GsonUtils.toJson(OrderCache(list.toMutableList()))
        CacheDiskUtils.getInstance().put(CACHE_CHOOSE_SHOPPING, json)
    }

    fun getCache(list: List<OrderEntry>?) {
        val json = CacheDiskUtils.getInstance().getString(CACHE_CHOOSE_SHOPPING)
        val orderCache = GsonUtils.fromJson(json, OrderCache::class.java)
        // Null here means nothing parsed from the stored string, and then nothing is posted.
        if (orderCache != null) {
            if (list != null && list.isNotEmpty()) {
                // Passed entries are appended after the stored ones, with no merging of
                // duplicates. For example, 2 cached items plus 1 passed item posts 3.
                orderCache.cache.addAll(list)
            }
            // An empty merged list posts nothing, so observers keep whatever value they already
            // had.
            if (orderCache.cache.isNotEmpty()) {
                mOrderGoodsInfo.postValue(orderCache.cache)
            }
        }
    }

    fun clear() {
        CacheDiskUtils.getInstance().remove(CACHE_CHOOSE_SHOPPING)
    }

    /**
     * The list is mutable so getCache can append to the parsed cart in place.
     */
    class OrderCache(val cache: MutableList<OrderEntry> = ArrayList())
}
