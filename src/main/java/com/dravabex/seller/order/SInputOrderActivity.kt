/*
 * Shows a cart of goods entries and records it as an order. Entries arrive through the view
 * model's mOrderGoodsInfo LiveData, from a barcode passed as "code", from one OrderEntry bundled
 * by start, or from the cached cart, and every emission is appended to mList, the list the adapter
 * draws. The next button either hands the cart to UserInputActivity when no customer id is set or
 * posts it to the server here. The continue button caches the cart and opens the camera scanner.
 * initData uses the view model that initView assigns, and while it is null every ?. call there is
 * skipped.
 */
package com.dravabex.seller.order

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.android.result.CaptureActivity
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.order.adapter.SInputOrderAdapter
import com.dravabex.seller.order.entry.OrderEntry
import com.dravabex.seller.order.model.SInputOrderViewModel
import com.dravabex.seller.user_input.OrderResultActivity
import com.dravabex.seller.user_input.UserInputActivity
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.titlebar.BackTextTitleBar
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import kotlinx.coroutines.launch

class SInputOrderActivity: BaseActivity() {

    private var sInputOrderViewModel: SInputOrderViewModel? = null
    /**
     * The same list instance is given to the adapter, so changes made here appear after a notify
     * call without handing the adapter a new list.
     */
    private var mList: ArrayList<OrderEntry> = ArrayList()
    /**
     * Holds only the entry taken from the launching bundle. It is passed to fetchOrderGoodsInfo
     * and getCache.
     */
    val list: ArrayList<OrderEntry> = ArrayList()
    private val mAdapter: SInputOrderAdapter = SInputOrderAdapter(mList)

    /**
     * An empty value means no customer is attached yet. That sends the next button to
     * UserInputActivity instead of submitting.
     */
    var customerId = ""

    companion object {
        const val S_INPUT_ORDER_ORDER_ENTRY = "s_input_order_order_entry"
        const val S_INPUT_ORDER_BUNDLE = "s_input_order_bundle"
        const val CUSTOMER_ID = "customerId"

        /**
         * The entry travels inside a nested Bundle under S_INPUT_ORDER_BUNDLE, which is the key
         * initData checks. A null customerId is stored as given and later read back as "".
         */
        fun start(context: Context, orderEntry: OrderEntry, customerId: String?) {
            var intent = Intent(context, SInputOrderActivity::class.java)
            var bundle = Bundle()
            bundle.putSerializable(S_INPUT_ORDER_ORDER_ENTRY, orderEntry)
            intent.putExtra(S_INPUT_ORDER_BUNDLE, bundle)
            intent.putExtra(CUSTOMER_ID, customerId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.sinput_order_activity
    }

    override fun initView() {
        super.initView()

        findViewById<BackTextTitleBar>(R.id.sInputOrderTitleBar).setTitle("商品录入")

        KeyboardUtils.hideSoftInput(this)
        sInputOrderViewModel = ViewModelProviders.of(this).get(SInputOrderViewModel::class.java)

        initRv()
        sInputOrderViewModel?.mOrderGoodsInfo?.observe(this, object : Observer<List<OrderEntry>> {
            override fun onChanged(t: List<OrderEntry>?) {
                // Emissions are added to the existing rows, never replacing them. A second batch
                // of two entries after three gives five rows.
                mList.addAll(t as Collection<OrderEntry>)
                mAdapter.notifyDataSetChanged()
                // itemCount is one past the last index, so the list scrolls to the newest entry.
                findViewById<RecyclerView>(R.id.sInputOrderRv).smoothScrollToPosition(mAdapter.itemCount)
            }
        })
    }

    override fun initData() {
        super.initData()

        // The "code" extra takes precedence over a bundled entry. Only one of the two sources is
        // used per launch.
        if (intent.hasExtra("code")) {
            var code = intent.getStringExtra("code")
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast("订单号不能尾空")
                finish()
            } else {
                sInputOrderViewModel?.searchGoodsByBarcode(code!!,this)
            }
        } else if (intent.hasExtra(S_INPUT_ORDER_BUNDLE)) {
            val orderEntry = intent.getBundleExtra(S_INPUT_ORDER_BUNDLE)?.getSerializable(S_INPUT_ORDER_ORDER_ENTRY) as OrderEntry
            list.add(orderEntry)
            sInputOrderViewModel?.fetchOrderGoodsInfo(list)
        }

        // This runs for every launch path, including a barcode search.
        sInputOrderViewModel?.getCache(list)
        bindEvent()

        // This is read after bindEvent, but the listeners only read customerId when clicked, so
        // they see the value set here.
        if (intent.hasExtra(CUSTOMER_ID)) {
            customerId = intent.getStringExtra(CUSTOMER_ID) ?: ""
        }
    }

    private fun inputOrder(customerId: Int) {
        LogUtils.e(customerId)
        // -1 makes submission return silently with no message.
        if (customerId == -1) {
            return
        }

        // A cart whose first entry has goodsId -1 counts as empty.
        if (mList.isEmpty() || -1 == mList.get(0)?.goodsId) {
            ToastUtils.showToast("商品不能为空")
            return
        }

        // Any entry of type 11, 12 or 13 stops submission without a message, and nothing is sent.
        for (orderEntry in mList) {
            if (orderEntry.type == 11) {
                return
            } else if (orderEntry.type == 12) {
                return
            } else if (orderEntry.type == 13) {
                return
            }
        }

        // The last entry is kept only if it refers to a real goods item
        var orderEntry = mList.removeAt(mList.size - 1)
        if (-1 != orderEntry.goodsId) {
            mList.add(orderEntry)
        } else {
            // After removeAt, mList.size equals the removed row's old index, so this is the
            // position the adapter must drop.
            mAdapter.notifyItemRemoved(mList.size)
        }

        showLoadingDialog()
        getMainScope().launch {
            try {
                var jsonBody = JSONObject()
                // Body shape: {"consumerId": id, "list": [{amount, discount, goodsId, recordNum,
                // skuId}, ...]}, one object per remaining cart entry.
                jsonBody.put("consumerId", customerId)
                var list = JSONArray()
                for (anyOrderEntry in mList) {
                    var jsonObject = JSONObject()
                    jsonObject.put("amount", anyOrderEntry.amount)
                    jsonObject.put("discount", anyOrderEntry.discount)
                    jsonObject.put("goodsId", anyOrderEntry.goodsId)
                    jsonObject.put("recordNum", anyOrderEntry.recordNum)
                    jsonObject.put("skuId", anyOrderEntry.skuId)
                    list.add(jsonObject)
                }
                jsonBody.put("list", list)
                val inputOrderResponse =
                    HttpHelper.getShoppingGuiDeData.inputOrder(jsonBody).await()

                // Code 0 means success. The returned recordId opens the result screen and this
                // activity finishes, which also clears the cached cart in onDestroy.
                if (inputOrderResponse!!.code == 0) {
                    LogUtils.e("input order success")
                    OrderResultActivity.start(this@SInputOrderActivity, inputOrderResponse!!.data.recordId)
                    finish()
                } else {
                    dismissLoadingDialog()
                    ToastUtils.showToast(inputOrderResponse!!.errorMsg)
                    LogUtils.e("录单失败：" + inputOrderResponse!!.errorMsg)
                }
            } catch (e: Exception) {
                ToastUtils.showToast("服务器错误")
                LogUtils.e("创建失败：", e)
            } finally {
                // The finally block closes the dialog on every path, including success, where it
                // was left open before finish.
                if (null != mLoadingDialog) {
                    dismissLoadingDialog()
                }
            }
        }
    }

    private fun bindEvent() {
        findViewById<TextView>(R.id.sInputOrderNextTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(customerId!!)) {
                    UserInputActivity.start(this@SInputOrderActivity, mList)
                } else {
                    // Here customerId must hold a decimal integer for toInt to convert it.
                    inputOrder(customerId.toInt())
                }
            }
        })

        findViewById<TextView>(R.id.sInputOrderContinueTV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The cart is cached before the camera is requested, so a later launch can restore
                // it through getCache.
                sInputOrderViewModel?.cache(mList)

                RxPermissions(this@SInputOrderActivity) //创建一个权限申请对象
                    .request(Manifest.permission.CAMERA) //申请的权限
                    .subscribe(object: Consumer<Boolean>{
                        override fun accept(t: Boolean?) {
                            // If permission is denied, nothing happens and the user stays on this
                            // screen.
                            if (t == true) {
                                val intent = Intent(mActivity, CaptureActivity::class.java)
                                intent.putExtra(CUSTOMER_ID, customerId)
                                startActivity(intent)

                                // An empty cart is not kept open behind the scanner. A non-empty
                                // one stays so the user can return to it.
                                if (mList.isEmpty()) {
                                    finish()
                                }
                            }
                        }
                    })
            }
        })
        mAdapter.setOnItemChildClickListener(object: BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // findViewById also matches the clicked view itself, so this holds when the delete
                // label is the view that was tapped.
                if (null != view.findViewById<TextView>(R.id.sInputOrderDelete)) {
                    mList.remove(mList.get(position))
                    // The cache is cleared and then rewritten from the remaining entries, so it
                    // never keeps the deleted row.
                    sInputOrderViewModel?.clear()
                    sInputOrderViewModel?.cache(mList)
                    mAdapter.notifyDataSetChanged()
                }
            }
        })

    }

    override fun onBackPressed() {
        super.onBackPressed()
        LogUtils.e("onBackPressed")
    }

    override fun onDestroy() {
        super.onDestroy()
        // A cart that is left (stored, or given up) takes the cart cached for 继续扫码 with it.
        if (isFinishing) sInputOrderViewModel?.clear()
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.sInputOrderRv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.sInputOrderRv).adapter = mAdapter
        LayoutInflater.from(this).inflate(R.layout.recycler_view_empty_footer, null)
    }
}
