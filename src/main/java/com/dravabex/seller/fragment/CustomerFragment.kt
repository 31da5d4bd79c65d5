/*
 * Shows the seller's customer list, fetched from the server, and lets the user sort it by recent
 * or total consumption or open related screens. Clicking either sort header recolours both
 * headers, sets type and orderBy, and calls getData. getData cancels any running load, requests
 * one page and refills mList in place. The lazily built adapter wraps that same mList, so each
 * load ends with notifyDataSetChanged and a switch between the list and the empty view. Loads
 * start from initData, from onResume while visible, and when the fragment becomes visible while
 * resumed.
 */
package com.dravabex.seller.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseFragment
import com.dravabex.seller.R
import com.dravabex.seller.activity.ConsumerSearchActivity
import com.dravabex.seller.activity.TagManageActivity
import com.dravabex.seller.customer.ConsumerDetailActivity
import com.dravabex.seller.customer.ConsumerTransferActivity
import com.dravabex.seller.customer.PotentialActivity
import com.dravabex.seller.customer.adapter.PotentialAdapter
import com.dravabex.seller.customer.entry.SCustomerEntry
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.utils.RotateUtils
import com.dravabex.seller.view.PageEmptyView
import com.dravabex.seller.wallet.PaymentDetailsActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CustomerFragment : BaseFragment() {
    /**
     * Blue text marks the active sort header and grey the inactive one; every caller passes true
     * for one header and false for the other.
     */
    private fun chooseColor(tv: TextView, isTotalConsumption : Boolean) {
        tv.setTextColor(
            if (isTotalConsumption) {
                tv.resources.getColor(R.color.ff4487fa)
            } else {
                tv.resources.getColor(R.color.ff666666)
            }
        )
    }

    /**
     * Applies the same active or inactive highlighting to a header's icon by swapping between the
     * blue and black drawables.
     */
    private fun chooseBg(iv: ImageView, isTotalConsumption: Boolean) {
        iv.setImageDrawable(
            if (isTotalConsumption) {
                iv.resources.getDrawable(R.drawable.ic_customer_blue)
            } else {
                iv.resources.getDrawable(R.drawable.ic_customer_black)
            }
        )
    }

    private var isConsumption: Boolean = false
    /**
     * These two flags record which header was last active. A click flips the sort direction only
     * if its header was already active, so the first click on a header keeps the current orderBy.
     */
    private var iscustomerTcIv: Boolean = false
    /**
     * Sort key sent as "type": 0 for recent consumption, 1 for total consumption.
     */
    private var type: Int = 0
    /**
     * Direction sent as "orderBy", toggled between 1 and 0. Both headers share it, so switching
     * headers keeps the current direction.
     */
    private var orderBy: Int = 1
    private var iscustomerRcIv: Boolean = true
    /**
     * Page stays 1 and size 200, and mList is cleared on each load, so at most one page of 200
     * customers is held.
     */
    private var page: Int = 1
    private var size: Int = 200

    /**
     * Keeps the running load so a new request can cancel an older one before it writes mList.
     */
    private var loadJob: Job? = null

    private fun getData() {
        loadJob?.cancel()
        loadJob = mainScope.launch {
            try {
                // All values are sent as strings; the first load sends page=1, size=200, type=0,
                // orderBy=1.
                val map = hashMapOf<String, String>()
                map["page"] = page.toString()
                map["size"] = size.toString()
                map["type"] = type.toString()
                map["orderBy"] = orderBy.toString()
                LogUtils.e(map)
                val customersData =
                    HttpHelper.getShoppingGuiDeData.getCustomers(map).await()
                // Only code 0 replaces the list; any other code leaves the previous entries, and
                // the finally block still refreshes the views.
                if (customersData.code == 0) {
                    // Cleared and refilled in place rather than replaced, because the adapter
                    // holds this same list instance.
                    mList.clear()
                    customersData?.data?.list?.forEach {
                        mList.add(
                            SCustomerEntry(it
                            )
                        )
                    }
                    mList.forEach{

                    }

                }
            } catch (e: Exception) {
                // Failures are only logged, and mList keeps whatever it already held.
                LogUtils.e(e)
            } finally {
                // Runs on success and on failure, so the visible view always matches mList. If the
                // fragment has no view, only the adapter is notified.
                if (mList.isEmpty()) {
                    view?.findViewById<RecyclerView>(R.id.customRecyclerView)?.visibility = View.GONE
                    view?.findViewById<PageEmptyView>(R.id.customerEmpty)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<RecyclerView>(R.id.customRecyclerView)?.visibility = View.VISIBLE
                    view?.findViewById<PageEmptyView>(R.id.customerEmpty)?.visibility = View.GONE
                }
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when userVisibleHint is set.
        if (userVisibleHint) getData()
    }

    /**
     * Covers a fragment that becomes visible after it is already resumed, because onResume has
     * already run and will not load again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) {
            getData()
        }
    }

    override fun initData() {
        getData()
    }

    override fun initViewGrated(view: View) {
        // initOrder highlights the recent header first, which matches the starting type 0.
        initOrder()
        bindEvent()
        requireView().findViewById<RecyclerView>(R.id.customRecyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.customRecyclerView).adapter = mAdapter
        requireView().findViewById<PageEmptyView>(R.id.customerEmpty).setTipContent("你还没有被分配微信客户\n请联系管理员或店长")
        requireView().findViewById<PageEmptyView>(R.id.customerEmpty).setTipImage(R.drawable.ic_customer_list_empty)
        requireView().findViewById<TextView>(R.id.customSearchTv).setOnClickListener { mContext?.let { it1 -> ConsumerSearchActivity.start(it1 , true
        ) } }
    }

    private fun bindEvent() {
        // 按近期消费排序
        requireView().findViewById<ConstraintLayout>(R.id.customerRCCL).setOnClickListener {
            chooseColor(requireView().findViewById<TextView>(R.id.customerRecentConsumption),true)
            chooseColor(requireView().findViewById<TextView>(R.id.customerTotalConsumption),false)
            chooseBg(requireView().findViewById<ImageView>(R.id.customerRcIv),true)
            chooseBg(requireView().findViewById<ImageView>(R.id.customerTcIv),false)
            // Example: with orderBy 1 and the recent header already active, a click sets orderBy
            // to 0 and rotates the arrow, and the next click sets it back to 1. If the total
            // header was active, the click only sets type to 0.
            if (iscustomerRcIv) {
                if (orderBy == 1) {
                    orderBy = 0
                    RotateUtils.rotateArrow(
                        requireView().findViewById<ImageView>(R.id.customerRcIv),
                        false
                    )
                } else {
                    orderBy = 1
                    RotateUtils.rotateArrow(requireView().findViewById<ImageView>(R.id.customerRcIv), true)
                }
            }
            type = 0
            getData()
            // Marks this header as active so the next click on it toggles the direction.
            iscustomerRcIv = true
            iscustomerTcIv = false
        }

        requireView().findViewById<ConstraintLayout>(R.id.customerTag).setOnClickListener {
            TagManageActivity.start(mContext)
        }

        requireView().findViewById<ConstraintLayout>(R.id.customerHandOver).setOnClickListener {
            mContext?.let { it1 ->
                ConsumerTransferActivity.start(it1
                )
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.customerPotentialCl).setOnClickListener {
            mContext?.let { it1 ->
                PotentialActivity.start(it1
                )
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.customerTCCL).setOnClickListener {
            chooseColor(requireView().findViewById<TextView>(R.id.customerRecentConsumption), false)
            chooseColor(requireView().findViewById<TextView>(R.id.customerTotalConsumption),true)
            chooseBg(requireView().findViewById<ImageView>(R.id.customerRcIv),false)
            chooseBg(requireView().findViewById<ImageView>(R.id.customerTcIv),true)
            type = 1
            if (iscustomerTcIv) {
                if (orderBy == 1) {
                    orderBy = 0
                    RotateUtils.rotateArrow(requireView().findViewById<ImageView>(R.id.customerTcIv), false)
                } else {
                    orderBy = 1
                    RotateUtils.rotateArrow(requireView().findViewById<ImageView>(R.id.customerTcIv), true)
                }
            }
            getData()
            iscustomerRcIv = false
            iscustomerTcIv = true
        }

        // The click position is used directly as an index into mList, the list the adapter
        // displays.
        mAdapter.setOnItemClickListener { _, _, position ->
            context?.let { aty ->
                ConsumerDetailActivity.start(aty, mList[position].t.id)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.customerCollectionCl).setOnClickListener {
            context?.let { it1 -> PaymentDetailsActivity.start(it1
            ) }
        }
    }

    private fun initOrder() {
        chooseColor(requireView().findViewById<TextView>(R.id.customerRecentConsumption),true)
        chooseColor(requireView().findViewById<TextView>(R.id.customerTotalConsumption),false)
        chooseBg(requireView().findViewById<ImageView>(R.id.customerTcIv),false)
        chooseBg(requireView().findViewById<ImageView>(R.id.customerRcIv),true)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_customer
    }

    override fun initView(view: View) {

    }
    /**
     * getData mutates this list in place and the adapter holds the same instance, so the adapter
     * always sees the current data.
     */
    private var mList: ArrayList<SCustomerEntry> = arrayListOf()
    /**
     * Lazy, so the adapter is created on its first use in initViewGrated or bindEvent.
     */
    private val mAdapter by lazy {
        PotentialAdapter(R.layout.item_customer,R.layout.item_customer_header, mList)
    }




}
