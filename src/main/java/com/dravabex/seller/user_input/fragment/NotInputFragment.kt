/*
 * Submits either a new order or a customer change to an existing order when the user taps the area
 * for going on without picking a customer, always with customer ID 0. The host calls setOrderList
 * to stage entries for a new record, or setRecordId to switch to update mode, and whichever was
 * called last decides which request the tap sends. Both requests run in mainScope behind a loading
 * dialog. A new order opens OrderResultActivity only when the reply code is 0, while an update
 * opens it after any reply that does not throw.
 */
package com.dravabex.seller.user_input.fragment

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseFragment
import com.dravabex.seller.R
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.order.SInputOrderActivity
import com.dravabex.seller.order.entry.OrderEntry
import com.dravabex.seller.user_input.OrderResultActivity
import com.dravabex.seller.user_input.UserInputActivity
import com.dravabex.seller.user_input.model.UserInputViewModel
import com.dravabex.seller.utils.ToastUtils
import kotlinx.coroutines.launch

class NotInputFragment : BaseFragment() {

    private var viewModel: UserInputViewModel? = null
    //订单商品
    private val orderEntryList: ArrayList<OrderEntry> = ArrayList()
    //是否来自修改
    private var fromUpdate: Boolean = false
    //主订单ID
    private var recordId: String = ""

    override fun getLayoutRes(): Int {
        return R.layout.not_input_fragment
    }

    override fun initViewGrated(view: View) {
        // The view!! needs the fragment's view to exist here. The tap always passes 0, so the -1
        // guards in both request methods are not reached from this handler.
        this.view!!.findViewById<ConstraintLayout>(R.id.mUnInputUserCL).setOnClickListener {
            if (fromUpdate) {
                updateOrder(0)
            } else {
                inputOrder(0)
            }
        }
    }

    /**
     * A customerId of -1 returns before anything is sent. For any reply, whatever its code, this
     * shows a toast, opens OrderResultActivity for recordId with false and finishes the host
     * activity. Only a thrown exception keeps the user on this screen.
     */
    private fun updateOrder(customerId: Int) {
        if (customerId == -1) {
            return
        }
        showLoadingDialog()
        mainScope.launch {
            try {
                val param = JSONObject()
                param["consumerId"] = customerId
                param["recordId"] = recordId
                val req = HttpHelper.getShoppingGuiDeData.updateRecordConsumerId(param)
                val modifyRecord = req.await()
                if (modifyRecord.code == 0) {
                    ToastUtils.showToast("修改客户成功")
                } else {
                    ToastUtils.showToast("修改失败")
                }
                context?.let {
                    OrderResultActivity.start(it, recordId, false)
                }
                activity?.finish()
            } catch (e: Exception) {
                // 失败时提示并关闭加载框
                ToastUtils.showToast("修改失败")
            } finally {
                // The finally block dismisses the dialog on every path, exceptions included.
                dismissLoadingDialog()
            }
        }
    }

    private fun inputOrder(customerId: Int) {
        LogUtils.e(customerId)
        if (customerId == -1) {
            return
        }
        // An empty list, or a first entry with goodsId -1 such as [(-1)], stops here with a toast.
        if (orderEntryList.isEmpty() || -1 == orderEntryList[0].goodsId) {
            ToastUtils.showToast("商品不能为空")
            return
        }
        // 含类型 11、12、13 的条目时不录单
        for (orderEntry in orderEntryList) {
            // Any entry of type 11, 12 or 13 ends the method silently, before the list changes or
            // a dialog appears.
            if (orderEntry.type == 11) {
                return
            }
            if (orderEntry.type == 12) {
                return
            }
            if (orderEntry.type == 13) {
                return
            }
        }

        // 移除最后一个条目，goodsId 不为 -1 时再放回
        var entry = orderEntryList.removeAt(orderEntryList.size - 1)
        if (-1 != entry.goodsId) {
            orderEntryList.add(entry)
        }

        showLoadingDialog()
        mainScope.launch {
            try {
                val json = JSONObject()
                json["consumerId"] = customerId

                // Each entry sends only amount, discount, goodsId, recordNum and skuId.
                val orderArray = JSONArray()
                for (orderEntry in orderEntryList) {
                    val obj = JSONObject()
                    obj["amount"] = orderEntry.amount
                    obj["discount"] = orderEntry.discount
                    obj["goodsId"] = orderEntry.goodsId
                    obj["recordNum"] = orderEntry.recordNum
                    obj["skuId"] = orderEntry.skuId
                    orderArray.add(obj)
                }
                json["list"] = orderArray
                val deferred = HttpHelper.getShoppingGuiDeData.inputOrder(json)
                val orderRecord = deferred.await()
                if (orderRecord.code == 0) {
                    LogUtils.e("input order success")
                    context?.let {
                        // The result screen uses the recordId returned by the server, and then
                        // both input activities are finished.
                        OrderResultActivity.start(it, orderRecord.data.recordId)
                    }
                    //退出 录单界面
                    ActivityUtils.finishActivity(SInputOrderActivity::class.java)
                    ActivityUtils.finishActivity(UserInputActivity::class.java)
                } else {
                    // On a non-zero code the server's errorMsg is shown and the user stays here.
                    dismissLoadingDialog()
                    ToastUtils.showToast(orderRecord.errorMsg)
                    LogUtils.e("录单失败：" + orderRecord.errorMsg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showToast("录单失败")
                LogUtils.e("录单失败：" + e.message)
            } finally {
                // The null check guards the dismiss, because the non-zero-code branch has already
                // dismissed the dialog once.
                if (mLoadingDialog != null) {
                    dismissLoadingDialog()
                }
            }

        }
    }

    /**
     * Switches to create mode and replaces the staged entries with the contents of list.
     */
    fun setOrderList(list: List<OrderEntry>){
        fromUpdate = false
        orderEntryList.clear()
        orderEntryList.addAll(list)
    }

    /**
     * Switches to update mode. Staged entries are kept but the tap handler ignores them while
     * fromUpdate is true.
     */
    fun setRecordId(recordId:String){
        this.fromUpdate = true
        this.recordId = recordId
    }
    companion object {
        fun newInstance() = NotInputFragment()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel is scoped to this fragment, not to its activity.
        viewModel = ViewModelProviders.of(this).get(UserInputViewModel::class.java)
    }

}
