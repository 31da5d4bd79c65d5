/*
 * Shows a paged list of recommended goods for the consumer id passed in through the launch intent.
 * initData loads the first page with no refresh layout, and each load-more gesture on
 * refreshLayout fetches the next page through the same getDate method. The page counter and mList
 * are shared by every request. Results are appended to mList, the list the adapter was built
 * around, so notifyDataSetChanged alone makes them visible.
 */
package com.dravabex.seller.activity

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.customer.entry.customer_details.GoodsRecommendEntity
import com.dravabex.seller.goods.adapter.RecommendGoodsAdapter
import com.dravabex.seller.model.GoodsRecommendList
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.StringUtils

import kotlinx.android.synthetic.main.activity_goods_recommend_list.*

class GoodsRecommendListActivity : BaseActivity() {
    companion object {
        private var KEY_CONSUMER_ID = "key_consumer_id"

        fun start(context: Context, consumerId : Long) {
            val intent = Intent(context, GoodsRecommendListActivity::class.java)
            intent.putExtra(KEY_CONSUMER_ID, consumerId)
            context.startActivity(intent)
        }
    }

    private var consumerId = 0L
    // Next page to request. It starts at 1 and advances only after a page with at least one item
    // arrives, so an empty or failed page is asked for again on the next load-more.
    private var page: Int = 1
    private val pageSize: Int = 20

    private val mList: MutableList<GoodsRecommendEntity> = ArrayList()
    private val adapter = RecommendGoodsAdapter(mList, R.layout.item_goods_recommend_activity, null, 100)

    override fun getLayoutRes(): Int {
        return R.layout.activity_goods_recommend_list
    }

    override fun initView() {
        titleBar.setTitle("商品推荐")
        refreshLayout.setOnLoadMoreListener {
            getDate(it)
        }
        recyclerView.layoutManager = LinearLayoutManager(getMActivity())
        adapter.setSyncRecommendStatus(true)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        // A missing extra leaves the id at -1, and that value is still sent with every request.
        consumerId = intent.getLongExtra(KEY_CONSUMER_ID, -1)
        getDate(null)
    }

    private fun getDate(refreshLayout: RefreshLayout?) {
        HttpRequest.getInstance().getMoreGoodsInfo(consumerId, page, pageSize, object : ResponseObjectCallback<GoodsRecommendList>(GoodsRecommendList::class.java) {
            override fun onSuccess(response: GoodsRecommendList?) {
                // An empty or null list keeps the page number and only stops the load-more
                // indicator. Nothing runs once the activity is finishing.
                if (!isFinishing && response != null && response.goodsRecommendList != null && response.goodsRecommendList?.size!! > 0) {
                    page++
                    refreshLayout?.finishLoadMore()
                    mList.addAll(response.goodsRecommendList!!)
                    adapter.notifyDataSetChanged()
                } else if (!isFinishing) {
                    refreshLayout?.finishLoadMore()
                }
            }

            override fun onFail(code: Int, message: String) {
                if (!isFinishing) {
                    refreshLayout?.finishLoadMore()
                    LogUtils.e("获取推荐商品失败：$code, ${StringUtils.getNotNullStr(message)}")
                }
            }

        })
    }
}
