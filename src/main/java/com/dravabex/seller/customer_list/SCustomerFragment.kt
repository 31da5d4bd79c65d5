/*
 * Shows a paged customer list in which a letter header comes before the first customer of each
 * initial, above a header row of shortcut entries with two count badges. initData creates the
 * DBCustomerViewModel, asks for the first page and both counts, and observes three LiveData
 * values. The defaultList observer either rebuilds the backing list or adds to it, then re-inserts
 * the letter headers. The adapter holds that same list object, so every change to it must be
 * followed by a notify call. Refresh, load-more, onResume and setUserVisibleHint all build their
 * paging map through requestParams, which owns the shared page counter.
 */
package com.dravabex.seller.customer_list

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravabex.common.base.BaseFragment
import com.dravabex.common.base.Constants
import com.dravabex.seller.R
import com.dravabex.seller.activity.TagManageActivity
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.customer.ConsumerDetailActivity
import com.dravabex.seller.customer.ConsumerTransferActivity
import com.dravabex.seller.customer.NewAddCustomerActivity
import com.dravabex.seller.customer.UnkownCustomerActivity
import com.dravabex.seller.customer.entry.DefaultCustomerEntry
import com.dravabex.seller.database.DBCustomerViewModel
import com.dravabex.seller.database.entry.CustomerList
import com.dravabex.seller.database.table.CustomerListTable
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.utils.LanguageConvent
import com.dravabex.seller.view.PageEmptyView
import com.dravabex.seller.wallet.PaymentDetailsActivity

class SCustomerFragment : BaseFragment() {

    /**
     * Assigned in initViewGrated and stays null until then.
     */
    var layoutManager: LinearLayoutManager? = null

    private lateinit var dbCustomerViewModel: DBCustomerViewModel

    /**
     * Bound from the inflated header view in bindEvent. If a count observer fires before that, the
     * safe calls do nothing, and bindEvent later redraws the badge from the cached total.
     */
    var customerCount: TextView? = null

    var newAddCustomerCount: TextView? = null

    /**
     * Cached badge counts, so bindEvent can draw the badges even when the observers fired before
     * the header view existed.
     */
    private var newAddCustomerTotal = 0

    private var total = 0

    /**
     * Shared by every request: refresh resets it to 1 and each load-more adds one, so after one
     * refresh two load-mores ask for pages 2 and 3.
     */
    private var page = 1

    private var size = 20

    /**
     * Holds customer entries mixed with letter header entries. The adapter keeps this same list
     * object, so the list is cleared and refilled, never replaced.
     */
    private var defaultList = java.util.ArrayList<DefaultCustomerEntry>()

    /**
     * Kotlin runs property initializers in declaration order, so defaultList must stay declared
     * above this line or the adapter would be built with null.
     */
    private val mAdapter: BaseQuickAdapter<DefaultCustomerEntry, BaseViewHolder> = let {
        DefaultCustomerListAdapter(
            R.layout.s_customer_list_item,
            R.layout.item_customer_sort,
            defaultList,
            1
        )
    }

    /**
     * Shared request map for both count fetches, holding page 1 and size 0. It is filled in
     * initData and reused unchanged by onResume and setUserVisibleHint.
     */
    val hashMap = HashMap<String, String>()

    override fun getLayoutRes(): Int {
        return R.layout.scustomer_fragment
    }

    override fun initData() {
        super.initData()

        // dbCustomerViewModel is lateinit, so any path that reaches it before this line throws
        // UninitializedPropertyAccessException.
        dbCustomerViewModel = ViewModelProviders.of(this).get(DBCustomerViewModel::class.java)

        dbCustomerViewModel.refresh(requestParams())

        hashMap["page"] = 1.toString()
        hashMap["size"] = 0.toString()

        // Only admins ask for the unknown-list count. For other users total stays 0 and the badge
        // stays hidden, and bindEvent also hides the unknown-list entry.
        LoginController.getUser()?.let {
            if (it.isLoginAdmin) {
                dbCustomerViewModel.fetchUnKnowList(hashMap)
            }
        }
        dbCustomerViewModel.fetchNewAddCustomerList(hashMap)


        // The only dismissLoadingDialog call is at the top of the defaultList observer, so the
        // dialog stays up until the first list result arrives.
        showLoadingDialog(true)

        //未知列表总数
        dbCustomerViewModel.unKnowTotal.observe(this, Observer<Int> {
            total = it
            // A count of 0 hides the badge, 42 shows "42", and 150 is capped to "99+".
            if(total == 0){
                customerCount?.visibility = View.GONE
            }else{
                customerCount?.visibility = View.VISIBLE
                if(total > 99){
                    customerCount?.text = "99+"
                }else {
                    customerCount?.text = total.toString()
                }
            }
        })
        //新增客户列表总数
        dbCustomerViewModel.newAddCustomerTotal.observe(this, Observer<Int> {
            newAddCustomerTotal = it
            if(newAddCustomerTotal == 0){
                newAddCustomerCount?.visibility = View.GONE
            }else{
                newAddCustomerCount?.visibility = View.VISIBLE
                if(newAddCustomerTotal > 99){
                    newAddCustomerCount?.text = "99+"
                }else {
                    newAddCustomerCount?.text = newAddCustomerTotal.toString()
                }
            }
        })

        // dbCustomerViewModel.isLoad selects the branch: false means a refresh that replaces the
        // list, true means a load-more that adds the new page to it.
        dbCustomerViewModel.defaultList.observe(this, Observer<CustomerList> {

            val tempList = ArrayList<CustomerListTable>()
            val inputList = ArrayList<CustomerInfo>()
            dismissLoadingDialog()
            it.list.forEach { table ->
                tempList.add(table)
            }
            if(!dbCustomerViewModel.isLoad) {
                this.requireView().findViewById<SmartRefreshLayout>(R.id.customerSRL).finishRefresh()

                requireView().findViewById<PageEmptyView>(R.id.customerEmpty).visibility = View.GONE

                defaultList.clear()
                //首字母分组
                tempList.forEach {
                    defaultList.add(DefaultCustomerEntry(it))
                }

                // For each letter in Constants.letters order, the first customer whose display
                // text (remark if not empty, else name) has that first char gets a header inserted
                // before it. If getFirstChar gives A, B, A for three customers, the list becomes
                // [A, c1, B, c2, c3], with one header per letter only.
                val letters = Constants.letters
                for(each in letters){
                    for(i in defaultList.indices){
                        // Entries whose t is null are skipped. indices is fixed when the loop
                        // starts, so the break straight after an insert keeps the loop from
                        // reading the shifted items.
                        if(defaultList[i].t != null) {
                            val temp = LanguageConvent.getFirstChar(
                                if (TextUtils.isEmpty(defaultList[i].t.remark)) {
                                    defaultList[i].t.name
                                } else {
                                    defaultList[i].t.remark
                                }
                            )
                            if (each == temp) {
                                defaultList.add(i, DefaultCustomerEntry(true, each))
                                break
                            }
                        }
                    }
                }
            }else{
                requireView().findViewById<SmartRefreshLayout>(R.id.customerSRL).finishLoadMore()

                // The new page is added first, then every header is removed and the letter pass
                // runs again over the whole list. A letter whose first customer only comes in with
                // this page therefore still gets its header in the right place.
                val oldIns = ArrayList<DefaultCustomerEntry>()

                //首字母分组
                tempList.forEach {
                    defaultList.add(DefaultCustomerEntry(it))
                }

                defaultList.filter {
                    !it.isHeader
                }.forEach {
                    oldIns.add(it)
                }

                defaultList.clear()
                oldIns.forEach {
                    defaultList.add(it)
                }

                val letters = Constants.letters
                for(each in letters){
                    for(i in defaultList.indices){
                        if(defaultList[i].t != null) {
                            val temp = LanguageConvent.getFirstChar(
                                if (TextUtils.isEmpty(defaultList[i].t.remark)) {
                                    defaultList[i].t.name
                                } else {
                                    defaultList[i].t.remark
                                }
                            )
                            if (each == temp) {
                                defaultList.add(i, DefaultCustomerEntry(true, each))
                                break
                            }
                        }
                    }
                }
                mAdapter.notifyItemRangeInserted(defaultList.size-tempList.size+1,tempList.size)
            }

            //重新组装数据源
            defaultList.filter {
                !it.isHeader
            }.forEach {
                inputList.add(CustomerInfo(it.t.id, it.t.name, it.t.remark, it.t.avatar, -1, it.t.accountId))
            }
            // An empty list shows the empty-state view. Otherwise it is hidden again, because a
            // refresh may follow an earlier empty result.
            if (defaultList.isEmpty()) {
                requireView().findViewById<PageEmptyView>(R.id.customerEmpty).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<PageEmptyView>(R.id.customerEmpty).visibility =
                    View.GONE
                // The footer shows the server total once the list holds at least that many
                // customers (letter headers aside). Old footers are removed first so repeated
                // loads do not stack them.
                if(inputList.size >= it.total){
                    mAdapter.removeAllFooterView()
                    val footerView = LayoutInflater.from(context).inflate(R.layout.customer_footer_layout, null)
                    mAdapter.addFooterView(footerView)
                    val footerTv = footerView.findViewById<TextView>(R.id.customerFooterTv)
                    footerTv.text = "${it.total}位朋友及联系人"
                }
            }
            // Runs after both branches, so the adapter redraws the whole list, headers included.
            mAdapter.notifyDataSetChanged()
        })
    }

    override fun onResume() {
        super.onResume()

        // Reloads only while this page is the visible one. setUserVisibleHint covers the other
        // order, where the page becomes visible while the fragment is already resumed.
        if(userVisibleHint){
            dbCustomerViewModel.refresh(requestParams())

            LoginController.getUser()?.let {
                if (it.isLoginAdmin) {
                    dbCustomerViewModel.fetchUnKnowList(hashMap)
                }
            }
            dbCustomerViewModel.fetchNewAddCustomerList(hashMap)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The isResumed check keeps this from running before initData, because the lateinit view
        // model may not exist yet.
        if (isVisibleToUser && isResumed) {
            dbCustomerViewModel.refresh(requestParams())

            LoginController.getUser()?.let {
                if (it.isLoginAdmin) {
                    dbCustomerViewModel.fetchUnKnowList(hashMap)
                }
            }
            dbCustomerViewModel.fetchNewAddCustomerList(hashMap)
        }
    }

    /**
     * Changes page as a side effect, so it must be called exactly once per request. A load while
     * page is 3 sends page 4, and any refresh sends page 1.
     */
    private fun requestParams(isLoad: Boolean = false): HashMap<String, String> {
        val map = HashMap<String, String>()
        if (isLoad) {
            page++
        } else {
            page = 1
        }
        map["page"] = page.toString()
        map["size"] = size.toString()
        return map
    }

    override fun initViewGrated(view: View) {
        layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.customRecyclerView).layoutManager =
            layoutManager

        requireView().findViewById<RecyclerView>(R.id.customRecyclerView).adapter = mAdapter

        // Added as an adapter header, so it scrolls with the list. bindEvent looks up the shortcut
        // entries and badges in this view, but finds the refresh layout from the fragment root.
        val headView = LayoutInflater.from(context).inflate(R.layout.s_customer_header, null)
        mAdapter.addHeaderView(headView)

        requireView().findViewById<PageEmptyView>(R.id.customerEmpty)
            .setTipContent("你还没有被分配微信客户\n请联系管理员或店长")

        requireView().findViewById<PageEmptyView>(R.id.customerEmpty)
            .setTipImage(R.drawable.ic_customer_list_empty)

        bindEvent(headView)
    }

    private fun bindEvent(view: View) {
        //标签管理
        val tagManageCL = view.findViewById<ConstraintLayout>(R.id.tagManageCL)
        //电话转让
        val telTransferCL = view.findViewById<ConstraintLayout>(R.id.telTransferCL)
        //未知列表
        val unKnowCL = view.findViewById<ConstraintLayout>(R.id.unKnowCL)
        //支付收款
        val customerCollectionCL = view.findViewById<ConstraintLayout>(R.id.customerCollectionCL)
        //新增客户
        val newAddCustomerCL = view.findViewById<ConstraintLayout>(R.id.newAddCustomerCL)

        customerCount = view.findViewById(R.id.customerCount)

        newAddCustomerCount = view.findViewById(R.id.newAddCustomerCount)

        // Redraws the badges from the cached totals, in case the count observers fired before this
        // header view was inflated.
        if(total == 0){
            customerCount?.visibility = View.GONE
        }else{
            customerCount?.visibility = View.VISIBLE
            if(total > 99){
                customerCount?.text = "99+"
            }else {
                customerCount?.text = total.toString()
            }
        }
        if(newAddCustomerTotal == 0){
            newAddCustomerCount?.visibility = View.GONE
        }else{
            newAddCustomerCount?.visibility = View.VISIBLE
            if(newAddCustomerTotal > 99){
                newAddCustomerCount?.text = "99+"
            }else {
                newAddCustomerCount?.text = newAddCustomerTotal.toString()
            }
        }

        //新增客户
        newAddCustomerCL.setOnClickListener {
            context?.let { mContext ->
                NewAddCustomerActivity.start(mContext)
            }
        }

        //标签管理
        tagManageCL.setOnClickListener {
            TagManageActivity.start(mContext)
        }
        //电话转让
        telTransferCL.setOnClickListener {
            mContext?.let { it1 ->
                ConsumerTransferActivity.start(it1)
            }
        }
        // The unknown-list entry is shown only when the logged-in user is an admin; a missing user
        // hides it too.
        if (LoginController.getUser()?.isLoginAdmin == true) {
            unKnowCL.visibility = View.VISIBLE
        } else {
            unKnowCL.visibility = View.GONE
        }
        //未知列表
        unKnowCL.setOnClickListener {
            context?.let { mContext ->
                UnkownCustomerActivity.start(mContext)
            }
        }
        //支付收款
        customerCollectionCL.setOnClickListener {
            context?.let { mContext ->
                PaymentDetailsActivity.start(mContext)
            }
        }

        // position is used as an index into defaultList. Header entries have a null t, so a click
        // on one opens nothing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val customerId = defaultList[position].t?.id
            customerId?.let {
                context?.let { it1 ->
                    ConsumerDetailActivity.start(
                        it1,
                        customerId
                    )
                }
            }
        }

        // Pull-to-refresh resets paging to page 1, while load-more moves to the next page and lets
        // the observer's add-to-list branch handle the result.
        requireView().findViewById<SmartRefreshLayout>(R.id.customerSRL).setOnRefreshListener {
            dbCustomerViewModel.refresh(requestParams())
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.customerSRL).setOnLoadMoreListener {
            dbCustomerViewModel.onLoad(requestParams(true))
        }
    }

    /**
     * Sets one of two fixed text colors on the TextView, depending on whether it is selected.
     */
    fun TextView.isSelect(isSelect: Boolean) {
        if (isSelect) {
            this.setTextColor(Color.parseColor("#ff4487fa"))
        } else {
            this.setTextColor(Color.parseColor("#ff666666"))
        }

    }

    companion object {
        const val DEFAULT_MONEY = 1
        const val DEFAULT_NUMBER = 4
        const val DEFAULT_TIME = 0
        const val DEFAULT_TIME_UP = 0
        const val DEFAULT_TIME_DOWN = 1
        const val DEFAULT_TYPE = 1000
    }
}
