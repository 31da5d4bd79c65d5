/*
 * Runs the screen for handing customers over to a colleague. initView may preselect one customer
 * passed in the start intent. The colleague comes back from HandOverCustomerActivity and the
 * customers from ConsumerSelectActivity, and onActivityResult tells the two apart by resultCode.
 * Two flags gate the OK button: once both are set, OK shows a confirmation dialog and then sends
 * the transfer request in consumerScope, which onDestroy cancels. mList backs the adapter, so each
 * change to it is followed by notifyDataSetChanged or by the count text.
 */
package com.dravabex.seller.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.common.base.dialog.OkCancelDialog
import com.dravabex.seller.R
import com.dravabex.seller.customer.adapter.ConsumerSelectAdapter
import com.dravabex.seller.customer.entry.HandOverInfo
import com.dravabex.seller.customer.entry.customer_details.CustomerDetailsData
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.view.titlebar.BackTitleBar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ConsumerTransferActivity : BaseActivity() {

    companion object {
        const val CUSTOMER_INFO_BUNDLE = "customer_info_bundle"
        const val CUSTOMER_INFO = "customer_info"
        /**
         * Starts with no extra, so initView skips the preselection branch and the customer list
         * stays empty.
         */
        fun start(context: Context) {
            val intent = Intent(context, ConsumerTransferActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Puts the details in a Bundle under CUSTOMER_INFO and adds that Bundle under
         * CUSTOMER_INFO_BUNDLE; initView reads the same two-level path back.
         */
        fun start(context: Context, customerInfo: CustomerDetailsData?) {
            val intent = Intent(context, ConsumerTransferActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(CUSTOMER_INFO, customerInfo)
            intent.putExtra(CUSTOMER_INFO_BUNDLE, bundle)
            context.startActivity(intent)
        }
    }

    /**
     * The consumer flag clears when no customer remains chosen. Only both together highlight the OK button and let it open the
     * dialog.
     */
    private var isColleaguesFlag = false
    private var isConsumerFlag = false

    /**
     * Stays null until a HAND_OVER_CODE result arrives; its id is sent as employeeId and its name
     * appears in the confirmation text.
     */
    private var handOverInfo: HandOverInfo? = null
    /**
     * A MainScope, so the toast and finish() after the request run on the main thread.
     */
    val consumerScope: CoroutineScope = MainScope()

    /**
     * Holds the selected customers and then one empty CustomerInfo as the last entry, so the
     * customer count is mList.size - 1; for example, 3 customers give a size of 4 and a displayed
     * count of 3.
     */
    private val mList = ArrayList<CustomerInfo>()

    /**
     * mList is handed to the adapter here, and the code refreshes the grid only by calling
     * notifyDataSetChanged after it changes mList.
     */
    private val mAdapter = ConsumerSelectAdapter(mList)


    /**
     * The colleague picker row is shown and the chosen-colleague card stays hidden until a
     * colleague result arrives.
     */
    override fun initView() {
        setSwipeBackEnable(false)
        findViewById<BackTitleBar>(R.id.transferBt).setTitle("移交客户")

        val customerColleaguesLayout = findViewById<ConstraintLayout>(R.id.customerColleagues)
        customerColleaguesLayout.visibility = View.VISIBLE

        val colleaguesLayout = findViewById<ConstraintLayout>(R.id.customerInfoBgCL)
        colleaguesLayout.visibility = View.GONE

        // When started with customer details, this branch shows that customer in the 6-column grid
        // in place of the search row.
        if (intent.hasExtra(CUSTOMER_INFO_BUNDLE)) {
            val serializable =
                intent.getBundleExtra(CUSTOMER_INFO_BUNDLE)?.getSerializable(CUSTOMER_INFO)
            val customerInfo = serializable as CustomerDetailsData
                val searchConsumerLayout =
                    findViewById<ConstraintLayout>(R.id.customerSearchCl)
                searchConsumerLayout.visibility = GONE

                val customerSelected = findViewById<RecyclerView>(R.id.customerSearchRv)
                customerSelected.visibility = View.VISIBLE
                val sizeTv = findViewById<TextView>(R.id.customerNumberTv)
                sizeTv.visibility = View.GONE

                findViewById<RecyclerView>(R.id.customerSearchRv).layoutManager =
                    GridLayoutManager(this@ConsumerTransferActivity, 6)
                findViewById<RecyclerView>(R.id.customerSearchRv).adapter = mAdapter

                val customerList = mutableListOf<CustomerInfo>()
                isConsumerFlag = true
                val customer = CustomerInfo(
                    customerInfo.id, customerInfo.name,
                    customerInfo.remark, customerInfo.avatar,
                    -1, customerInfo.accountId
                )
                customerList.add(customer)
                // Empty trailing entry; the item click listener and the OK filter recognize it
                // because both avatar and accountId are empty.
                customerList.add(CustomerInfo())

                mList.clear()
                mList.addAll(customerList)

                // Seventeen entries means 16 customers plus the trailing entry; above that the
                // grid is replaced by a count line, so 20 entries read as 19. Here mList always
                // has 2 entries, so only the first branch runs.
                if (mList.size <= 17) {
                    mAdapter.notifyDataSetChanged()
                } else {
                    findViewById<ConstraintLayout>(R.id.customerSearchCl).visibility = GONE
                    findViewById<RecyclerView>(R.id.customerSearchRv).visibility = GONE
                    findViewById<TextView>(R.id.customerNumberTv).visibility = VISIBLE
                    findViewById<TextView>(R.id.customerNumberTv).text = Html.fromHtml("选择了<font color='#4A78FF'>${mList.size - 1}</font>位客户")
                }

                // isColleaguesFlag is set only in onActivityResult, so during initView this check
                // does not pass.
                if (isColleaguesFlag
                    && isConsumerFlag
                ) {
                    findViewById<TextView>(R.id.customerOk).setBackgroundColor(resources.getColor(R.color.c4A78FF))
                }
        }

        bindEvent()
    }

    private fun bindEvent() {
        // 确定
        findViewById<TextView>(R.id.customerOk).setOnClickListener {
            // Entries with both avatar and accountId empty are skipped, so the placeholder is never
            // included.
            val consumerIdList = mutableListOf<Int>()
            for (customer in mList) {
                if (!(TextUtils.isEmpty(customer.avatar) && TextUtils.isEmpty(customer.accountId))) {
                    consumerIdList.add(customer.id)
                }
            }

            // If either flag is false, the click does nothing and no message is shown.
            if (isColleaguesFlag
                && isConsumerFlag
            ) {
                val builder = OkCancelDialog(this@ConsumerTransferActivity)
                // Html.fromHtml(...).toString() drops the color span, so the dialog receives plain
                // text with the count mList.size - 1.
                builder.setInfo(Html.fromHtml("确定要移交这<font color='#4A78FF'>${mList.size - 1}</font>位客户给${handOverInfo?.name}吗?").toString(),
                    object :
                        OkCancelDialog.ClickListener {
                        override fun ok() {
                            // Response code 0 shows a toast and closes the screen. Any other code
                            // is logged and shows a failure toast. An exception is only logged,
                            // with no toast.
                            consumerScope.launch {
                                try {
                                    val json = JSONObject()
                                    json["employeeId"] = handOverInfo?.id
                                    json["consumerIdList"] = consumerIdList
                                    val response =
                                        HttpHelper.getShoppingGuiDeData.employeeTransfer(json).await()
                                    if (response.code == 0) {
                                        ToastUtils.showLong("恭喜，成功移交客户")
                                        finish()
                                    } else {
                                        LogUtils.e("${response.code} msg = ${response.errorMsg}")
                                        ToastUtils.showLong("移交客户失败")
                                    }
                                } catch (e: Exception) {
                                    LogUtils.e(e.printStackTrace().toString())
                                }
                            }
                        }

                        override fun cancel() {
                            builder.cancel()
                        }
                    })
                builder.show()
            }

        }

        // 选择客服人员
        findViewById<ConstraintLayout>(R.id.customerColleagues).setOnClickListener {
            // HAND_OVER_CODE is passed as the request code, but onActivityResult checks
            // resultCode, so the picker must also return HAND_OVER_CODE as its result code.
            startActivityForResult(
                Intent(
                    this@ConsumerTransferActivity,
                    HandOverCustomerActivity::class.java
                ), HAND_OVER_CODE
            )
        }

        // bindEvent runs once, from initView, so the listener is attached only if customerBack is
        // already visible at that moment; later visibility changes attach nothing.
        if (findViewById<ConstraintLayout>(R.id.customerBack).visibility == View.VISIBLE) {
            // 重新选择客服人员
            findViewById<ConstraintLayout>(R.id.customerBack).setOnClickListener {
                startActivityForResult(
                    Intent(
                        this@ConsumerTransferActivity,
                        HandOverCustomerActivity::class.java
                    ), HAND_OVER_CODE
                )
            }
        }

        // 选择需要移交的客户
        findViewById<ConstraintLayout>(R.id.customerSearchCl).setOnClickListener {
            // Passes the current mList, trailing entry included, so the selection screen opens
            // with what is already chosen.
            ConsumerSelectActivity.startResult(
                this@ConsumerTransferActivity, HAND_OVER_SELECT_CODE, mList, true
            )
        }


        // Tapping an ImageView child removes that entry. The flag is then recomputed from the
        // entries that remain, so removing the last real customer makes OK do nothing.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view is ImageView) {
                mList.removeAt(position)
                isConsumerFlag = mList.any { !(TextUtils.isEmpty(it.avatar) && TextUtils.isEmpty(it.accountId)) }
                mAdapter.notifyDataSetChanged()
            }
        }

        // Only the empty trailing entry opens the selection screen; tapping a real customer does
        // nothing.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mList[position]
            if (TextUtils.isEmpty(item.avatar) && TextUtils.isEmpty(item.accountId)) {
                ConsumerSelectActivity.startResult(
                    this@ConsumerTransferActivity, HAND_OVER_SELECT_CODE, mList, true
                )
            }
        }

        // The count line replaces the grid above 17 entries, so this gives another way to reopen
        // the selection screen.
        findViewById<TextView>(R.id.customerNumberTv).setOnClickListener {
            ConsumerSelectActivity.startResult(
                this@ConsumerTransferActivity, HAND_OVER_SELECT_CODE, mList, true
            )
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_consumer_transfer
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops a pending transfer, so its toast and finish() do
        // not run on a destroyed screen.
        consumerScope.cancel()
        super.onDestroy()
    }

    /**
     * Both branches dispatch on resultCode, not requestCode, and the highlight check at the end
     * runs after either one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == HAND_OVER_CODE) {
            // The colleague is read from the extras Bundle "bundle" under the key "colleagues".
            val bundle = data?.extras?.getBundle("bundle")?.getSerializable("colleagues")
            val colleagues = bundle as HandOverInfo?

            handOverInfo = colleagues
            handOverInfo?.let {
                // With no customers in the list, the picker row and the count line are hidden;
                // customerSearchCl is shown again a few lines below so customers can be picked.
                if (mList.size <= 0) {
                    findViewById<ConstraintLayout>(R.id.customerColleagues).visibility = GONE
                    findViewById<TextView>(R.id.customerNumberTv).visibility = GONE
                }

                // Set only when the returned colleague is non-null.
                isColleaguesFlag = true

                findViewById<ConstraintLayout>(R.id.customerInfoBgCL).visibility =
                    View.VISIBLE

                // Loads the colleague's avatar as a round image, with the default avatar used both
                // while loading and on error.
                val showLoadImage = ImageBuilder(
                    this@ConsumerTransferActivity, it.avatar,
                    findViewById<ImageView>(R.id.customerItemIv)
                ).setPlaceHolder(R.drawable.icon_default_avatar)
                    .setError(R.drawable.icon_default_avatar)
                ImageLoadUtils.loadRoundImage(showLoadImage)

                findViewById<TextView>(R.id.customerItemNameTv).text = it.name
                findViewById<TextView>(R.id.customerItemNumberTv).text = it.jobNum
                findViewById<TextView>(R.id.customerAddress).text = it.storeName
                findViewById<ConstraintLayout>(R.id.customerSearchCl).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.customerTag1).visibility = View.VISIBLE
            }

        } else if (resultCode == HAND_OVER_SELECT_CODE) {
            findViewById<ConstraintLayout>(R.id.customerSearchCl).visibility = GONE

            val customerSelected = findViewById<RecyclerView>(R.id.customerSearchRv)
            customerSelected.visibility = View.VISIBLE
            val sizeTv = findViewById<TextView>(R.id.customerNumberTv)
            sizeTv.visibility = View.GONE

            findViewById<RecyclerView>(R.id.customerSearchRv).layoutManager =
                GridLayoutManager(this@ConsumerTransferActivity, 6)
            findViewById<RecyclerView>(R.id.customerSearchRv).adapter = mAdapter


            // The selection is read from "select_bundle" under the key "select_consumer" and
            // replaces mList entirely.
            val bundle = data?.extras?.getBundle("select_bundle")?.getSerializable("select_consumer")

            val customerList = bundle as MutableList<CustomerInfo>

            // Computed before the trailing entry is added, so an empty selection gives false and
            // leaves mList holding only the empty entry.
            isConsumerFlag = customerList.size > 0

            // The returned list must be mutable, because the trailing entry is appended to it
            // directly.
            customerList.add(CustomerInfo())
            mList.clear()
            mList.addAll(customerList)

            // Same 17-entry threshold as in initView: the grid for up to 16 customers, the count
            // line above that.
            if (mList.size <= 17) {
                mAdapter.notifyDataSetChanged()
            } else {
                findViewById<ConstraintLayout>(R.id.customerSearchCl).visibility = GONE
                findViewById<RecyclerView>(R.id.customerSearchRv).visibility = GONE
                findViewById<TextView>(R.id.customerNumberTv).visibility = VISIBLE
                findViewById<TextView>(R.id.customerNumberTv).text = Html.fromHtml("选择了<font color='#4A78FF'>${mList.size - 1}</font>位客户")
            }
        }

        if (isColleaguesFlag
            && isConsumerFlag
        ) {
            // Highlighting happens only once both a colleague and at least one customer are set.
            findViewById<TextView>(R.id.customerOk).setBackgroundColor(resources.getColor(R.color.c4A78FF))
        }
    }
}
