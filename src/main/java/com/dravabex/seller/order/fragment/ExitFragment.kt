/*
 * Shows a seller's exit orders in the same kind of list and adapter as the completed tab, with the
 * adapter given mode 2. The fragment requests one page of exit records through SOrderViewModel and
 * observes sOrderListExitData. On each non-empty emission it converts every ExitOrderListInfo into
 * an SOrderListData, so the shared adapter can render it. The same request runs again whenever the
 * page becomes visible, once the ViewModel exists.
 */
package com.dravabex.seller.order.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dravabex.common.base.BaseFragment
import com.dravabex.seller.R
import com.dravabex.seller.order.SOrderListActivity
import com.dravabex.seller.order.adapter.SOrderAdapter
import com.dravabex.seller.order.entry.order_exit_list.ExitOrderListInfo
import com.dravabex.seller.order.model.SOrderViewModel
import com.dravabex.seller.order.order_goods.order.RecordDetail
import com.dravabex.seller.order.order_goods.order.SOrderListData

import java.util.ArrayList
import java.util.HashMap

class ExitFragment : BaseFragment() {

    private var mAdapter: SOrderAdapter? = null
    /**
     * Backing list handed to the adapter. It is refilled in place by the observer.
     */
    private val mList: MutableList<SOrderListData> = arrayListOf()

    companion object {
        fun newInstance(): ExitFragment {
            return ExitFragment()
        }
    }

    lateinit var viewModel: SOrderViewModel

    override fun getLayoutRes(): Int {
        return R.layout.fragment_exit
    }

    override fun initViewGrated(view: View) {
        // Mode 2 tells the shared SOrderAdapter to treat these rows differently from the completed
        // tab's mode 1.
        mAdapter = SOrderAdapter(2, mList, activity as SOrderListActivity)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SOrderViewModel::class.java)
        showLoadingDialog(true)
        // The request is always page 1 with size 1000, so one call returns at most 1000 records
        // and no later pages are ever fetched.
        val parm = HashMap<String, String>()
        parm["page"] = "1"
        parm["size"] = "1000"
        viewModel.getExitOrderList(parm)

        viewModel.sOrderListExitData.observe(
            this,
            Observer<List<ExitOrderListInfo>> {
                dismissLoadingDialog()
                it?.run {
                    // An empty or null result neither clears mList nor notifies the adapter, so
                    // the previously shown rows remain.
                    if (this.isNotEmpty()) {
                        mList.clear()
                        val newList = this
                        newList.forEach {
                            val newDetails = ArrayList<RecordDetail>()
                            // recordDetail is a single object, not a list. Each record therefore
                            // yields one RecordDetail, or an empty details list when it is null.
                            it.recordDetail?.run {
                                // A null detailsNo or goodsCover becomes an empty string, and a
                                // null goodsAttrList becomes a new empty mutable list. The other
                                // fields are copied unchanged.
                                val details = RecordDetail(
                                    this.detailsNo ?: "",
                                    this.goodsAmount,
                                    this.goodsName,
                                    this.goodsNumber,
                                    this.recordNum,
                                    this.goodsCover ?: "",
                                    this.goodsAttrList?.toMutableList() ?: arrayListOf()
                                )
                                newDetails.add(details)
                            }
                            // Arguments are positional and must match SOrderListData's constructor
                            // order: consumer, details, quitId, recordNo, createTime, amount.
                            val data = SOrderListData(
                                it.consumer,
                                newDetails,
                                it.quitId,
                                it.recordNo,
                                it.createTime,
                                it.amount
                            )
                            mList.add(data)
                        }
                        // A single full refresh runs after every record has been appended.
                        mAdapter?.notifyDataSetChanged()
                    }
                }

            }
        )


    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {

        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            val parm = HashMap<String, String>()
            parm["page"] = "1"
            parm["size"] = "1000"

            // The lateinit viewModel is set only in onActivityCreated, and a visibility hint can
            // come earlier. Without this check, reading it would throw.
            if (::viewModel.isInitialized){
                viewModel.getExitOrderList(parm)
            }
        }
    }



}
