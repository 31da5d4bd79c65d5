/*
 * Shows a paged list of posts for one target, which is the user's own circle, a customer, or a
 * WeChat id with a guide id, fetched through CustomerCircleViewModel. initData reads the target
 * from intent extras, asks for the first page, and observes the view model's list. On each
 * emission it either appends (load-more) or replaces the list (refresh). requestParams builds
 * every request and owns the page counter. The companion start methods put the extras that
 * initData reads.
 */
package com.dravabex.seller.customer

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.customer.adapter.CustomerCircleAdapter
import com.dravabex.seller.customer.model.CustomerCircleViewModel
import com.dravabex.seller.friend.friend_entry.FriendListData
import kotlinx.android.synthetic.main.activity_customer_circle.*
import java.util.ArrayList
import java.util.HashMap

class CustomerCircleActivity : BaseActivity() {

    private lateinit var customerCircleViewModel: CustomerCircleViewModel
    /**
     * -1 means the extra was absent; requestParams skips a target whose field is still -1.
     */
    private var customerId = -1
    private var isSelf = -1

    private var publishId: String? = ""
    private var guideId = ""

    /**
     * Only requestParams changes this: a refresh resets it to 1 and a load-more advances it before
     * the request is sent.
     */
    private var page = 1
    private var size = 20

    private val mList = ArrayList<FriendListData>()
    /**
     * Set on resume and reset to -1 on pause; requestParams sends it only while it is not -1.
     */
    var timestamp: Long = -1

    /**
     * The adapter is built on the same mList instance, so the observer's changes to mList plus the
     * notify calls are what update the RecyclerView.
     */
    private val mAdapter = CustomerCircleAdapter(mList)

    override fun initData() {
        super.initData()
        customerCircleViewModel = ViewModelProviders.of(this).get(CustomerCircleViewModel::class.java)
        if (intent.hasExtra(CUSTOMER_ID)) {
            customerId = intent.getIntExtra(CUSTOMER_ID, -1)
        }
        if (intent.hasExtra(PUBLISH_ID)) {
            publishId = intent.getStringExtra(PUBLISH_ID)
        }
        if (intent.hasExtra(GUIDE_ID)) {
            guideId = intent.getStringExtra(GUIDE_ID)
        }
        if (intent.hasExtra(IS_SELF)) {
            isSelf = intent.getIntExtra(IS_SELF, -1)
        }
        customerCircleViewModel.refresh(requestParams())
        showLoadingDialog(true)
        customerCircleViewModel.mCustomerCircleList.observe(this, Observer { list ->
            dismissLoadingDialog()
            // The view model's isLoad flag decides whether the emitted page is appended
            // (load-more) or replaces the list (refresh).
            if (customerCircleViewModel.isLoad) {
                customerCircleSL.finishLoadMore()
                if (list != null) mList.addAll(list)
                // The inserted range starts at the old size, e.g. 20 items plus a page of 20
                // notifies positions 20 to 39. A null page notifies zero items.
                mAdapter.notifyItemRangeInserted(mList.size - (list?.size ?: 0), list?.size ?: 0)
            } else {
                mList.clear()
                if (list != null) mList.addAll(list)
                // The empty view is shown only after a refresh that returns no items. A later
                // non-empty refresh hides it again and shows the list.
                if (mList.isEmpty()) {
                    customerCircleEmpty.visibility = View.VISIBLE
                    customerCircleRv.visibility = View.GONE
                } else {
                    customerCircleEmpty.visibility = View.GONE
                    customerCircleRv.visibility = View.VISIBLE
                }
                customerCircleSL.finishRefresh()
                // A full rebind is used because a refresh may replace every item.
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun onPause() {
        super.onPause()
        timestamp = -1
    }

    override fun onResume() {
        super.onResume()
        timestamp = System.currentTimeMillis()
    }

    // Target is chosen by priority: own circle, then customer id, then WeChat id with guide id
    private fun requestParams(isLoad: Boolean = false): HashMap<String, String> {
        val params = HashMap<String, String>()

        // Example: after a refresh page is 1, and the next two load-mores request pages 2 and 3.
        if (isLoad) page += 1 else page = 1

        if (timestamp != -1L) {
            params["timestamp"] = timestamp.toString()
        }
        if (isSelf != -1) {
            params["isSelf"] = isSelf.toString()
        } else if (customerId != -1) {
            params["consumerId"] = customerId.toString()
        } else if (!TextUtils.isEmpty(publishId) && !TextUtils.isEmpty(guideId)) {
            params["weChatId"] = publishId ?: ""
            params["guideId"] = guideId
        }
        params["page"] = page.toString()
        params["size"] = size.toString()
        return params
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_customer_circle
    }

    override fun initView() {
        super.initView()
        customerCircleBt.setTitle(intent.getStringExtra(CUSTOMER_NAME))
        customerCircleEmpty.setTipImage(R.drawable.ic_default_empty)
        customerCircleEmpty.setTipContent("暂无朋友圈信息")
        initRv()
        bindEvent()
    }

    private fun bindEvent() {
        customerCircleSL.setOnRefreshListener { customerCircleViewModel.refresh(requestParams()) }
        customerCircleSL.setOnLoadMoreListener { customerCircleViewModel.onLoad(requestParams(true)) }
    }

    private fun initRv() {
        customerCircleRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        customerCircleRv.adapter = mAdapter
    }

    companion object {

        const val CUSTOMER_ID = "customer_id"
        const val IS_SELF = "is_self"
        const val CUSTOMER_NAME = "customer_name"
        const val PUBLISH_ID = "publish_id"
        const val GUIDE_ID = "guide_id"

        fun start(context: Context?, customerId: Int, customerName: String?) {
            val intent = Intent(context, CustomerCircleActivity::class.java)
            intent.putExtra(CUSTOMER_ID, customerId)
            intent.putExtra(CUSTOMER_NAME, customerName)
            // The activity opens only with a real id and a non-empty name; otherwise the call does
            // nothing.
            if (customerId != -1 && !TextUtils.isEmpty(customerName)) context?.startActivity(intent)
        }

        fun startIsSelf(context: Context?, isSelf: Int, customerName: String?) {
            val intent = Intent(context, CustomerCircleActivity::class.java)
            intent.putExtra(IS_SELF, isSelf)
            intent.putExtra(CUSTOMER_NAME, customerName)
            // Only the name is checked here, so isSelf may be -1. In that case requestParams falls
            // back to the customer or WeChat target, and none of those extras is set by this
            // method.
            if (!TextUtils.isEmpty(customerName)) context?.startActivity(intent)
        }

        fun startWechat(context: Context?, guideId: String, publishId: String?, customerName: String?) {
            val intent = Intent(context, CustomerCircleActivity::class.java)
            // Returns before any extra is added. publishId is not checked and may be null or
            // empty, which leaves requestParams with no target.
            if (TextUtils.isEmpty(customerName) || TextUtils.isEmpty(guideId)) return
            intent.putExtra(PUBLISH_ID, publishId)
            intent.putExtra(GUIDE_ID, guideId)
            intent.putExtra(CUSTOMER_NAME, customerName)
            context?.startActivity(intent)
        }

    }

}
