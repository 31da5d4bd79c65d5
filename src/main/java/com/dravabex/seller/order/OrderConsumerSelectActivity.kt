/*
 * Lets the user pick a customer and hands that choice back to the calling screen as an activity
 * result. A caller opens it with start(), then initView wires a search title bar and two lists,
 * each backed by its own CustomerAdapter. initData then loads recent customers over HTTP and adds
 * an id-0 entry at the end. Tapping a row in either list puts that customer's id, avatar and name
 * into the result Intent under the KEY_ constants and closes the screen. A search hides the recent
 * section and shows the search list in its place.
 */
package com.dravabex.seller.order

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.view.PageEmptyView
import com.dravabex.seller.view.recyclerview.OnRecyclerItemClickListener
import com.dravabex.seller.view.titlebar.AutoSearchTitleBar

import kotlinx.coroutines.launch

class OrderConsumerSelectActivity : BaseActivity() {

    private var recyclerViewRecent: RecyclerView? = null
    private var recyclerViewSearch: RecyclerView? = null

    private var recentAdapter: CustomerAdapter? = null
    private var searchAdapter: CustomerAdapter? = null

    private var llRecentCustomer: LinearLayout? = null
    private var emptyView: PageEmptyView? = null

    private var allCustomers: List<CustomerInfo>? = null

    /**
     * Passed to the search adapter, whose notify copies the entries into its own list, so later
     * edits here only show up after another notify call.
     */
    private val searchResult: MutableList<CustomerInfo> = mutableListOf()
    /**
     * Holds the server's recent customers followed by the id-0 entry. It is filled by
     * getRecentConsumer, which initData calls.
     */
    private val recentCustomers: MutableList<CustomerInfo> = mutableListOf()

    override fun getLayoutRes(): Int {
        return R.layout.activity_order_consumer_select
    }

    /**
     * The search listener uses views and adapters that are only assigned further down in this
     * method. The !! calls inside it succeed because a search can only fire after initView has
     * returned.
     */
    override fun initView() {
        val titleBar = findViewById<AutoSearchTitleBar>(R.id.title_bar)
        titleBar.setEditHint("搜索客户")
        titleBar.setListener(object : AutoSearchTitleBar.OnSearchListener {
            override fun onSearch(searchKey: String?) {
                // Switches from the recent section to the search list and resets it. notify
                // appends, so passing the empty searchResult adds no rows and leaves the adapter's
                // current rows in place.
                llRecentCustomer!!.visibility = View.GONE
                emptyView!!.visibility = View.GONE
                recyclerViewSearch!!.visibility = View.VISIBLE
                searchResult.clear()
                searchAdapter!!.notify(searchResult)

                if (TextUtils.isEmpty(searchKey)) {
                    return
                }
            }
        })

        recyclerViewSearch = findViewById(R.id.recycler_view_search)
        val manager = LinearLayoutManager(mActivity)
        recyclerViewSearch!!.layoutManager = manager

        searchAdapter = CustomerAdapter()
        recyclerViewSearch!!.adapter = searchAdapter
        recyclerViewSearch!!.addOnItemTouchListener(object :
            OnRecyclerItemClickListener(recyclerViewSearch!!) {
            override fun onItemClick(vh: ViewHolder) {
                // adapterPosition can be -1 while a layout is pending. getItem returns null for
                // -1, so the error is logged and the screen stays open.
                val customer = searchAdapter!!.getItem(vh.adapterPosition)
                customer?.let {
                    val intent = Intent()
                    intent.putExtra(KEY_CUSTOMER_ID, customer.id)
                    intent.putExtra(KEY_CUSTOMER_AVATAR, customer.avatar)
                    intent.putExtra(KEY_CUSTOMER_SHOW_NAME, customer.name)
                    // The result must be set before finish() so the caller's onActivityResult gets
                    // RESULT_OK with these extras. Picking the anonymous row returns id 0.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } ?: LogUtils.e("选择客户出错！")
            }

            override fun onItemLongClick(vh: ViewHolder) {
            }
        })

        llRecentCustomer = findViewById(R.id.ll_recent_customer)
        recyclerViewRecent = findViewById(R.id.recycler_view_recent)
        val manager2 = LinearLayoutManager(mActivity)
        recyclerViewRecent!!.layoutManager = manager2

        recentAdapter = CustomerAdapter()
        recyclerViewRecent!!.adapter = recentAdapter
        recyclerViewRecent!!.addOnItemTouchListener(object :
            OnRecyclerItemClickListener(recyclerViewRecent!!) {
            // Works like the search list's handler, but looks the customer up in recentAdapter.
            override fun onItemClick(vh: ViewHolder) {
                val customer = recentAdapter!!.getItem(vh.adapterPosition)
                customer?.let {
                    val intent = Intent()
                    intent.putExtra(KEY_CUSTOMER_ID, customer.id)
                    intent.putExtra(KEY_CUSTOMER_AVATAR, customer.avatar)
                    intent.putExtra(KEY_CUSTOMER_SHOW_NAME, customer.name)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } ?: LogUtils.e("选择客户出错！")
            }

            override fun onItemLongClick(vh: ViewHolder) {
            }
        })

        emptyView = findViewById(R.id.view_empty_page)
        emptyView!!.setTipContent("抱歉，没有找到相关客户")
    }

    override fun initData() {
        getRecentConsumer()
    }

    /**
     * Runs in mainScope and suspends on await until the list arrives. Only code 0 fills the list.
     * Any other code leaves both the list and the section's visibility as they are, with no
     * anonymous row.
     */
    private fun getRecentConsumer() {
        mainScope.launch {
            try {
                val result = HttpHelper.getShoppingGuiDeData
                    .getLastAddList().await()
                if (result.code == 0) {
                    llRecentCustomer?.visibility = View.VISIBLE
                    result.data?.list?.let {
                        recentCustomers.addAll(it)
                    }
                    // An entry with id 0 is shown as the anonymous customer
                    val customerInfo = CustomerInfo()
                    customerInfo.id = 0
                    recentCustomers.add(customerInfo)

                    // With three customers from the server, this gives four rows, and the last one
                    // is the anonymous entry.
                    recentAdapter!!.notify(recentCustomers)
                }
            } catch (e: java.lang.Exception) {
                // If the request throws, the list still shows the anonymous entry on its own. The
                // isFinishing check skips touching views once the screen is closing.
                if (!isFinishing) {
                    llRecentCustomer!!.visibility = View.VISIBLE
                    val customerInfo = CustomerInfo()
                    customerInfo.id = 0
                    recentCustomers.add(customerInfo)

                    recentAdapter!!.notify(recentCustomers)
                }
            }

        }
    }

    inner class CustomerAdapter : RecyclerView.Adapter<ViewHolder>() {

        private var customerList: MutableList<CustomerInfo> = mutableListOf()

        /**
         * Appends rather than replaces. With rows [A,B], notify([C]) gives [A,B,C], while
         * notify(null) swaps in a new empty list. Either way, notifyDataSetChanged then rebinds
         * every row.
         */
        fun notify(customerList: List<CustomerInfo>?) {
            if (customerList == null) {
                this.customerList = mutableListOf()
            } else {
                this.customerList.addAll(customerList)
            }
            notifyDataSetChanged()
        }

        fun getItem(position: Int): CustomerInfo? {
            // A bounds check that turns stale or -1 positions into null instead of an
            // IndexOutOfBoundsException.
            return if (position >= 0 && customerList.size > position) {
                customerList[position]
            } else {
                null
            }
        }

        override fun getItemViewType(position: Int): Int {
            val item = customerList[position]
            // The row type depends only on the id. Id 0 maps to TYPE_ANONYMOUS (2) and every other
            // id maps to TYPE_STANDARD (1). onCreateViewHolder branches on that value.
            if (item.id == 0) {
                return TYPE_ANONYMOUS
            }
            return TYPE_STANDARD
        }

        override fun onCreateViewHolder(vp: ViewGroup, type: Int): ViewHolder {
            val viewHolder: ViewHolder
            if (type == TYPE_ANONYMOUS) {
                // Passing vp with attachToRoot false gives the row layout params from the
                // RecyclerView and leaves attaching to the RecyclerView.
                val view = LayoutInflater.from(mActivity)
                    .inflate(R.layout.item_order_customer_anonymous, vp, false)
                viewHolder = ViewHolderAnonymous(view)
            } else {
                val view = LayoutInflater.from(mActivity)
                    .inflate(R.layout.item_order_customer_search, vp, false)
                viewHolder = ViewHolderStandard(view)
            }
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val customer = customerList[position]
            // Only standard rows bind data, since the anonymous layout is fixed.
            if (viewHolder is ViewHolderStandard) {
                ImageLoadUtils.loadRoundImage(
                    ImageBuilder(
                        mActivity,
                        customer.avatar,
                        viewHolder.ivImage
                    )
                        .setPlaceHolder(R.drawable.icon_default_avatar)
                        .setScaleType(ImageView.ScaleType.CENTER_CROP)
                )
                // Empty values are set to "" explicitly, so a recycled holder never keeps the
                // previous customer's text.
                if (TextUtils.isEmpty(customer.name)) {
                    viewHolder.tvName.text = ""
                } else {
                    viewHolder.tvName.text = customer.name
                }
                if (TextUtils.isEmpty(customer.remark)) {
                    viewHolder.tvRemark.text = ""
                } else {
                    viewHolder.tvRemark.text = customer.remark
                }
            }
        }

        override fun getItemCount(): Int {
            return customerList.size
        }
    }

    /**
     * These ids must exist in item_order_customer_search. Otherwise the non-null properties throw
     * a NullPointerException when the holder is created.
     */
    inner class ViewHolderStandard(itemView: View) : ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        val tvRemark: TextView = itemView.findViewById(R.id.tv_remark)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
    }

    inner class ViewHolderAnonymous(itemView: View) : ViewHolder(itemView)

    companion object {
        /**
         * The caller matches requestCode in its onActivityResult and reads the extras under the
         * KEY_ constants below.
         */
        fun start(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(
                    activity,
                    OrderConsumerSelectActivity::class.java
                ), requestCode
            )
        }

        private const val TYPE_ANONYMOUS = 2
        private const val TYPE_STANDARD = 1

        /**
         * Public so that callers can read the returned extras. The anonymous choice comes back
         * with id 0.
         */
        const val KEY_CUSTOMER_ID = "customer_id"
        const val KEY_CUSTOMER_AVATAR = "customer_avatar"
        const val KEY_CUSTOMER_SHOW_NAME = "customer_show_name"

    }
}
