/*
 * Shows one group's phrase items in a paged, pull-to-refresh RecyclerView, with pages loaded from
 * HttpHelper. initUnKnown stores the customer info in a companion field. initView reads the group
 * id and the details flag from the arguments. initViewGrated builds the adapter over the shared
 * mList and wires up refresh and load-more. initData starts the first load. getData either resets
 * to page 1 and replaces the list, or appends the next page, and its finally block always settles
 * the empty view, the hint views, the refresh indicators and the loading dialog.
 */
package com.dravabex.seller.phrases.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravabex.common.base.BaseFragment
import com.dravabex.seller.R
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.phrases.adapter.UnKnownPhrasesAdapter
import com.dravabex.seller.phrases.model.UnKnownItem
import com.dravabex.seller.view.PageEmptyView
import kotlinx.coroutines.launch

/**
 * des: 快捷话术
 */
class UnKnownFragment : BaseFragment() {
    companion object {
        /**
         * This lives in the companion, so every instance shares it; the adapter gets whatever
         * value is set when initViewGrated builds it.
         */
        var mCustomerInfo: CustomerInfo? = null
        fun initUnKnown(customerInfo: CustomerInfo?): UnKnownFragment {
            mCustomerInfo = customerInfo
            return UnKnownFragment()
        }
    }

    private var mAdapter: UnKnownPhrasesAdapter? = null

    //属于那个组
    private var groupId: String? = "0"

    private var isLoad = false

    /**
     * This is the adapter's backing list and getData changes it in place, so it must stay the same
     * instance for the notify calls to match.
     */
    private var mList = ArrayList<UnKnownItem>()

    //为 true 时隐藏提示
    private var isDetails = false

    /**
     * This is the next page to request. A refresh sets it to 1, and each successful response adds
     * one: a refresh loads page 1 and leaves it at 2, then a load-more fetches page 2 and leaves
     * it at 3.
     */
    private var page = 1
    private var size = 10

    override fun initView(view: View) {
        val value: Bundle? = arguments
        value?.let {
            isDetails = value.getBoolean("phrases_is_details", false)
            // If arguments exist but lack phrases_id, this sets groupId to null and replaces the
            // "0" default.
            groupId = value.getString("phrases_id")
        }
    }

    override fun initData() {
        showLoadingDialog(true)
        getData(false)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_un_kown
    }

    override fun initViewGrated(view: View) {
        if (isDetails) {
            requireView().findViewById<ImageView>(R.id.phrasesUnNote).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.phrasesUnTv).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.phrasesUnNote).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.phrasesUnTv).visibility = View.VISIBLE
        }
        requireView().findViewById<PageEmptyView>(R.id.mUnKnownEmpty).setTipImage(R.drawable.ic_default_empty)
        requireView().findViewById<PageEmptyView>(R.id.mUnKnownEmpty).setTipContent("暂无快捷话术")

        requireView().findViewById<RecyclerView>(R.id.mUnKnownRv).let {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The adapter receives isDetails as it stands here, so the arguments must already have
            // been read.
            mAdapter =
                UnKnownPhrasesAdapter(
                    mList, mCustomerInfo, isDetails
                )
            it.adapter = mAdapter
        }

        bindEvent()
    }

    private fun bindEvent() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mUnKnownRefresh)
            .setOnLoadMoreListener { getData(true) }
        requireView().findViewById<SmartRefreshLayout>(R.id.mUnKnownRefresh)
            .setOnRefreshListener { getData(false) }
    }

    /**
     * The isLoad parameter shadows the field of the same name. true appends the next page; false
     * restarts from page 1.
     */
    private fun getData(isLoad: Boolean) {
        if (!isLoad) {
            page = 1
        }

        getMainScope().launch {
            try {
                val data = HttpHelper.getShoppingGuiDeData.getUnKnownList(groupId, page, size).await()
                // Only code 0 changes the list and advances the page. Other codes and exceptions
                // leave both untouched, but the finally block still runs.
                if (data.code == 0) {
                    val dataList= data.data.list
                    when (isLoad) {
                        true -> {
                            requireView().findViewById<SmartRefreshLayout>(R.id.mUnKnownRefresh)
                                .finishLoadMore()
                            dataList.forEach {
                                it.isReadMore = true
                                mList.add(UnKnownItem(it.type, it))
                            }
                            // Example: 10 items are shown and 10 arrive, so the size becomes 20
                            // and the inserted range starts at 20 - 10 = 10 with a count of 10.
                            mAdapter?.notifyItemRangeInserted(mList.size - dataList.size, dataList.size)
                        }
                        false -> {
                            // The list is cleared and refilled here, but the adapter is only told
                            // in the finally block, through notifyDataSetChanged.
                            mList.clear()
                            requireView().findViewById<SmartRefreshLayout>(R.id.mUnKnownRefresh)
                                .finishRefresh()
                            dataList.forEach {
                                it.isReadMore = true
                                mList.add(UnKnownItem(it.type, it))
                            }
                        }
                    }
                    //下一页
                    page = 1 + page
                }
            } catch (e: Exception) {
            } finally {
                // This runs after success, a bad code or an exception. It shows the empty view and
                // hides the hint when nothing is loaded.
                when (mList.isEmpty()) {
                    true ->{
                        requireView().findViewById<PageEmptyView>(R.id.mUnKnownEmpty).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.mUnKnownRv).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.phrasesUnNote).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.phrasesUnTv).visibility = View.GONE
                    }
                    else ->{
                        requireView().findViewById<RecyclerView>(R.id.mUnKnownRv).visibility = View.VISIBLE
                        requireView().findViewById<PageEmptyView>(R.id.mUnKnownEmpty).visibility = View.GONE
                        // With items present, only details mode hides the hint; otherwise the hint
                        // keeps whatever visibility it already had.
                        if (isDetails) {
                            requireView().findViewById<ImageView>(R.id.phrasesUnNote).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.phrasesUnTv).visibility = View.GONE
                        }
                    }
                }

                // The matching indicator is finished again here so it also stops after failures,
                // which skip the success branch.
                if (isLoad) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.mUnKnownRefresh).finishLoadMore()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.mUnKnownRefresh).finishRefresh()
                }
                mLoadingDialog?.let {
                    dismissLoadingDialog()
                }
                if (!isLoad) {
                    // The refresh path replaced the whole list, so a full notify is used instead
                    // of a range insert.
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
