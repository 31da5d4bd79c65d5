/*
 * Shows the outcome of a recorded sales order: it reads a record id and a flag from the launching
 * Intent, asks OrderResultViewModel to fetch the record, and fills the labels, money totals and
 * item list when the LiveData observer fires. The record id kept in s is shared by every later
 * action: deleting, entering the customer, confirming and starting a return. The flag switches the
 * screen between a freshly entered result and an opened existing order, which adds a delete
 * action. initData has to set s before any click handler runs, and each fetch is paired with a
 * loading dialog that the observer dismisses.
 */
package com.dravabex.seller.user_input

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.common.base.dialog.OkCancelDialog
import com.dravabex.seller.R
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.order.ExitOrderDetailsActivity
import com.dravabex.seller.order.entry.order_result.OrderResultEntry
import com.dravabex.seller.order.entry.order_result.RecordDetail
import com.dravabex.seller.user_input.adapter.OrderResultShoppingAdapter
import com.dravabex.seller.user_input.model.OrderResultViewModel
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_order_result.*
import kotlinx.coroutines.launch

class OrderResultActivity : BaseActivity() {

    private lateinit var orderResultViewModel: OrderResultViewModel
    /**
     * The adapter is built around this exact list object, so refreshes clear and refill it in
     * place instead of replacing it.
     */
    private val mList: ArrayList<RecordDetail> = ArrayList()
    private val mAdapter = OrderResultShoppingAdapter(mList)

    /**
     * Built on the first delete tap and reused afterwards, so its text and listener are set up
     * only once.
     */
    var okCancelDialog: OkCancelDialog? = null
    private var fromUpdate: Boolean = false

    companion object {
        const val ORDER_RECORD = "order_record"
        const val ORDER_FROM_UPDATE = "order_from_update"

        fun start(context: Context, recordId: String, fromUpdate: Boolean = false) {
            val intent = Intent(context, OrderResultActivity::class.java)
            intent.putExtra(ORDER_RECORD, recordId)
            intent.putExtra(ORDER_FROM_UPDATE, fromUpdate)
            context.startActivity(intent)
        }

        /**
         * The only difference from the other overload is startActivityForResult, so the caller
         * gets RESULT_OK in onActivityResult when the order is deleted here.
         */
        fun start(context: Activity, recordId: String, fromUpdate: Boolean = false, requestCode: Int) {
            val intent = Intent(context, OrderResultActivity::class.java)
            intent.putExtra(ORDER_RECORD, recordId)
            intent.putExtra(ORDER_FROM_UPDATE, fromUpdate)
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Record id from the Intent; it stays at its initial value when the extra is absent, and no
     * fetch is started in that case.
     */
    var s : String = ""

    override fun initData() {
        super.initData()
        orderResultViewModel = ViewModelProviders.of(this).get(OrderResultViewModel::class.java)
        if (intent.hasExtra(ORDER_RECORD)) {
            s = intent.getStringExtra(ORDER_RECORD)
            showLoadingDialog()
            orderResultViewModel.fetchOrderResult(s)
        }

        if (intent.hasExtra(ORDER_FROM_UPDATE)) {
            fromUpdate = intent.getBooleanExtra(ORDER_FROM_UPDATE, false)
        }

        // When true, the screen shows an existing order and gets a right-side delete action;
        // otherwise only the title changes.
        if (fromUpdate) {
            orderResultTitleBar.setTitle("订单详情")
            orderResultTitleBar.setRightText("删除订单")
            orderResultTitleBar.setRightStyle(14, resources.getColor(R.color.cFFFFFF))
            orderResultTitleBar.setRightListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if(okCancelDialog == null) {
                        okCancelDialog = OkCancelDialog(mActivity)
                        okCancelDialog?.setCancelable(true)
                        okCancelDialog!!.setCanceledOnTouchOutside(true)
                        okCancelDialog!!.setInfo("确定要删除该订单吗？", object : OkCancelDialog.ClickListener {
                            override fun ok() {
                                deleteOrder(s)
                            }
                            override fun cancel() {

                            }

                        })
                    }
                    // Stops repeated taps from showing the dialog again while it is already on
                    // screen.
                    if(okCancelDialog!!.isShowing) return
                    okCancelDialog!!.show()
                }

            })
        } else {
            orderResultTitleBar.setTitle("录入完成")
        }

        this.orderResultViewModel.orderResultEntry.observe(this, object :
            Observer<OrderResultEntry> {
            override fun onChanged(t: OrderResultEntry?) {
                // Runs for every posted value, including null, so the loading dialog from initData
                // or a refetch is always closed.
                dismissLoadingDialog()
                if (t != null) {
                    val data = t.data
                    orderResultNumber.text = "成交订单号：${data.recordNo}"
                    orderResultStoreName.text = "成交门店：${data.storeName}"

                    var orderSum = 0f
                    var priceSum = 0f

                    // priceSum is the undiscounted total and orderSum the discounted one, where
                    // discount acts as a multiplier. For example, items (2 × 10, discount 0.8) and
                    // (1 × 5, discount 1) give priceSum 25, orderSum 21, and a coupon line of
                    // 4.00.
                    for (detail in data.recordDetail) {
                        priceSum += detail.recordNum * detail.goodsPrice
                    }
                    for (detail in data.recordDetail) {
                        orderSum += detail.discount * detail.recordNum * detail.goodsPrice
                    }
                    // The pattern "#0.00" keeps at least one integer digit and exactly two
                    // decimals, so 0.5 prints as "0.50".
                    orderResultShoppingMoney.text = "商品总额：¥${DecimalFormat("#0.00").format(priceSum)}"
                    orderResultMarketingMoney.text = "优惠券：-¥${DecimalFormat("#0.00").format(priceSum - orderSum)}"
                    orderResultOrderMoney.text = "订单金额：¥${DecimalFormat("#0.00").format(orderSum)}"

                    orderResultUserName.text = if(data.consumer.consumerName == "某客户") "待录入" else data.consumer.consumerName
                    ImageLoadUtils.loadRoundImage(
                        ImageBuilder(this@OrderResultActivity, data.consumer.consumerAvatar, orderResultUserIcon)
                            .setPlaceHolder(R.drawable.icon_default_avatar_rect)
                            .setError(R.drawable.icon_default_avatar_rect))

                    val recordDetail = data.recordDetail
                    if(orderResultUserName.text.toString() == "待录入") {
                        orderResultCL.visibility = View.VISIBLE
                    }else {
                        orderResultCL.visibility = View.GONE
                    }

                    // A freshly entered result always shows this section, whatever the customer
                    // name check above decided.
                    if(!fromUpdate) {
                        orderResultCL.visibility = View.VISIBLE
                    }

                    // When the whole record has status 2, every item is given status 3 before the
                    // adapter sees the list.
                    if(data.status == 2 ) {
                        for (recordDetail in recordDetail) {
                            recordDetail.status = 3
                        }
                    }
                    mList.clear()
                    mList.addAll(recordDetail)
                    mAdapter.notifyDataSetChanged()

                }
            }
        })
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val textV = view.findViewById<TextView>(R.id.orderResultItemExitTv)
            val detailId = mList[position].detailsId
            // Acts only when the row's button shows the return label; a return record is
            // requested, and its id is passed with s to the return details screen only when the
            // response code is 0.
            if (textV.text == "退货") {
                mainScope.launch {
                    try {
                            val exitOrderResult = HttpHelper.getShoppingGuiDeData.exitOrder(detailId).await()
                            if (exitOrderResult.code == 0) {
                                ExitOrderDetailsActivity.start(
                                    this@OrderResultActivity,
                                    exitOrderResult.data.quitRecordId.toString(),
                                    s,
                                    true
                                )
                            }
                    }catch (e : Exception) {
                       LogUtils.e(e)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A refetch happens only for this exact request and result code pair, and only when the
        // result carries a record id.
        if (requestCode == 1000 && resultCode == 2000) {
            val orderRecord: String? = data?.getStringExtra(ORDER_RECORD)
            if (orderRecord != null) {
                orderResultViewModel.fetchOrderResult(orderRecord)
            }
        }
    }

    fun deleteOrder(recordId: String) {
        showLoadingDialog()
        mainScope.launch {
            try {
                val response = HttpHelper.getShoppingGuiDeData.deleteOrder(recordId).await()
                // A successful delete returns RESULT_OK to a caller that used the
                // startActivityForResult overload, then closes the screen.
                if (response.code == 0) {
                    setResult(RESULT_OK)
                    finish()
                } else {
                    LogUtils.e("删除失败${response.code}  -- ${response.errorMsg}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e("删除失败 ${Unit}")
            } finally {
                // The finally block closes the dialog opened at the start on every outcome:
                // success, error code or exception.
                if (mLoadingDialog != null) {
                    dismissLoadingDialog()
                }
            }
        }
    }


    override fun getLayoutRes(): Int = R.layout.activity_order_result

    override fun initView() {
        super.initView()
        initRv()
        bindEvent()
    }

    private fun bindEvent() {
        orderResultUserCL.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (orderResultUserName.text.toString() == "待录入"){
                    // Only a pending customer can be entered; this screen closes so that the entry
                    // screen replaces it.
                    UserInputActivity.start(this@OrderResultActivity, s)
                    finish()
                }
            }

        })

        orderResultOK.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The activity is passed as well as the record id, so the view model can act on
                // this screen once confirmation finishes.
                orderResultViewModel.confirmOrder(s, this@OrderResultActivity)
            }

        })
    }

    private fun initRv() {
        orderResultRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        orderResultRv.adapter = mAdapter
    }
}
