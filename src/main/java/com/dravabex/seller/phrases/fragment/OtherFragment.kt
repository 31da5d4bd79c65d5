/*
 * Shows a paged list of phrase groups fetched with getOtherGroup, where pull-to-refresh and
 * load-more both go through getData. initViewGrated attaches the adapter and the listeners, then
 * initData shows a loading dialog and requests the first page. getData either replaces mList on a
 * refresh or appends to it on a load-more. It advances page after a successful response, and its
 * finally block stops the indicators and switches between the empty view and the list. The
 * customer given to initOther is kept in the companion and forwarded to PhrasesDetailsActivity
 * when a group is tapped.
 */
package com.dravabex.seller.phrases.fragment

import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravabex.common.base.BaseFragment
import com.dravabex.seller.R
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.phrases.PhrasesDetailsActivity
import com.dravabex.seller.phrases.adapter.OtherPhrasesAdapter
import com.dravabex.seller.phrases.model.OtherGroupInfo
import com.dravabex.seller.view.PageEmptyView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class OtherFragment : BaseFragment() {
    companion object {
        /**
         * Held in the companion, so every instance shares it; it stays null unless initOther has
         * set it, and the click handler forwards whatever it holds.
         */
        var mCustomerInfo: CustomerInfo? = null

        fun initOther(customerInfo: CustomerInfo): OtherFragment {
            mCustomerInfo = customerInfo
            return OtherFragment()
        }
    }

    private val mList = ArrayList<OtherGroupInfo>()
    /**
     * The adapter is built on mList itself, so every change to mList needs a matching notify call
     * in getData.
     */
    private val mAdapter = OtherPhrasesAdapter(mList)
    /**
     * Next page to request, counted from 1; size is the number of rows asked for per request.
     */
    private var page = 1
    private var size = 10


    override fun getLayoutRes(): Int = R.layout.other_fragment

    override fun initView(view: View) {}

    override fun initViewGrated(view: View) {
        this.view!!.findViewById<RecyclerView>(R.id.mOtherRv).layoutManager =LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.mOtherRv).adapter = mAdapter
        this.view!!.findViewById<PageEmptyView>(R.id.mOtherEmpty).setTipImage(R.drawable.ic_default_empty)
        this.view!!.findViewById<PageEmptyView>(R.id.mOtherEmpty).setTipContent("暂无分组信息")
        bindEvent()
    }

    private fun bindEvent() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val phrasesInfo = mList[position]
            val groupName = phrasesInfo.name
            context?.let {
                PhrasesDetailsActivity.start(it, groupName, phrasesInfo.id.toString(), mCustomerInfo)
            }
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.mOtherRefresh).setOnRefreshListener {
            getData(false) // 刷新
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.mOtherRefresh).setOnLoadMoreListener {
            getData(true) // 加载更多
        }
    }

    override fun initData() {
        showLoadingDialog(true)
        getData(false)
    }

    private fun getData(isLoad: Boolean) {
        // A refresh restarts from the first page; each page that arrives advances it for load-more.
        if (!isLoad) {
            page = 1
        }

        mainScope.launch {
            try {
                HttpHelper.getShoppingGuiDeData.getOtherGroup(page, size).await().apply {
                    if (this.code == 0) {
                        val list = data.list
                        if (isLoad) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.mOtherRefresh).finishLoadMore()
                            mList.addAll(list) // 加载更多，在原有基础上添加
                            // The new rows sit at the tail: with 10 rows before and 10 arriving,
                            // mList holds 20 and the inserted range starts at 10 with count 10.
                            mAdapter.notifyItemRangeInserted(mList.count() - list.count(), list.count())
                        } else {
                            view!!.findViewById<SmartRefreshLayout>(R.id.mOtherRefresh).finishRefresh()
                            mList.clear() // 刷新数据，清空原有数据
                            mList.addAll(list)
                        }
                        // Only a code-0 response advances page, so after an error or any other
                        // code the next load-more asks for the same page again.
                        page++
                    }
                }
            } catch (e: Exception) {
                // request failures are reported; the view state is still updated below
                if (e is CancellationException) throw e
                context?.let {
                    Toast.makeText(it, "加载失败", Toast.LENGTH_SHORT).show()
                }
            } finally {
                // Runs after a success, a non-zero code or an error alike.
                if (mLoadingDialog != null) {
                    dismissLoadingDialog()
                }

                if (isLoad) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.mOtherRefresh).finishLoadMore()
                } else {
                    view!!.findViewById<SmartRefreshLayout>(R.id.mOtherRefresh).finishRefresh()
                }

                // Visibility follows the current contents of mList, so a failed load-more keeps
                // the earlier rows on screen.
                if (mList.isEmpty()) {
                    view!!.findViewById<PageEmptyView>(R.id.mOtherEmpty).visibility = View.VISIBLE
                    view!!.findViewById<RecyclerView>(R.id.mOtherRv).visibility = View.GONE
                } else {
                    view!!.findViewById<PageEmptyView>(R.id.mOtherEmpty).visibility = View.GONE
                    view!!.findViewById<RecyclerView>(R.id.mOtherRv).visibility = View.VISIBLE
                }

                // A refresh replaced the whole list, so every row is redrawn; a load-more has
                // already notified its inserted range.
                if (!isLoad) {
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
