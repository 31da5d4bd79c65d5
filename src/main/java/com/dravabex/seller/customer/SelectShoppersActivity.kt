/*
 * Lets the user pick a shopping guide to hand an unknown customer over to. The launcher passes the
 * customer and a count of remaining unknown customers; initData loads the employee list into a
 * shared list that backs the adapter and shows either the list or the empty view. A row click
 * opens a confirm dialog, and confirming posts the transfer and closes the screen on success. All
 * requests run in one MainScope that onDestroy cancels.
 */
package com.dravabex.seller.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.common.base.dialog.OkCancelDialog
import com.dravabex.seller.R
import com.dravabex.seller.customer.adapter.HandOverCustomerAdapter
import com.dravabex.seller.customer.entry.HandOverSection
import com.dravabex.seller.customer.entry.UnKnowCustomerInfo
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.view.PageEmptyView
import com.dravabex.seller.view.titlebar.BackTextTitleBar

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SelectShoppersActivity : BaseActivity() {

    /**
     * Count of unknown customers passed in by the launcher; a value of 1 or less also closes
     * UnkownCustomerActivity after a successful transfer.
     */
    var size = 0
    var unKnowCustomerInfo: UnKnowCustomerInfo? = null
    val handOverScope = MainScope()
    /**
     * The adapter holds this same list, so clearing and refilling it followed by
     * notifyDataSetChanged is how rows are updated.
     */
    val mList = mutableListOf<HandOverSection>()
    private val mAdapter = HandOverCustomerAdapter(R.layout.hand_over_item, R.layout.hand_over_header, mList)

    companion object {
        const val SHOPPERS_BUNDLE = "shoppers_bundle"
        const val SHOPPERS_INFO = "shoppers_info"
        const val UN_KNOW_SIZE = "un_know_size"

        // Puts the customer inside a nested bundle under SHOPPERS_BUNDLE and the count as a direct
        // extra; initData reads both back with the same keys.
        fun start(context: Context, unKnowCustomerInfo: UnKnowCustomerInfo?, size: Int) {
            val intent = Intent(context, SelectShoppersActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(SHOPPERS_INFO, unKnowCustomerInfo)
            intent.putExtra(SHOPPERS_BUNDLE, bundle)
            intent.putExtra(UN_KNOW_SIZE, size)
            context.startActivity(intent)
        }
    }

    override fun getLayoutRes() = R.layout.activity_select_shoppers

    override fun onDestroy() {
        // Cancelling here stops a pending list load or transfer from touching views after the
        // activity is gone.
        handOverScope.cancel()
        super.onDestroy()
    }

    override fun initView() {
        super.initView()
        val rightTitleBar = findViewById<BackTextTitleBar>(R.id.shoppersBt)
        rightTitleBar.setTitle("选择导购")
        val pageEmptyView = findViewById<PageEmptyView>(R.id.shoppersEV)
        pageEmptyView.setTipContent("暂导购客户")
        pageEmptyView.setTipImage(R.drawable.ic_default_empty)
        val recyclerView = findViewById<RecyclerView>(R.id.shoppersRv)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val recyclerView1 = findViewById<RecyclerView>(R.id.shoppersRv)
        recyclerView1.adapter = mAdapter
    }

    override fun initData() {
        super.initData()
        size = intent.getIntExtra(UN_KNOW_SIZE, 0)
        val bundleExtra = intent.getBundleExtra(SHOPPERS_BUNDLE)
        // Requires the nested bundle written by start; without it the double-bang throws.
        unKnowCustomerInfo = bundleExtra!!.getSerializable(SHOPPERS_INFO) as UnKnowCustomerInfo
        showLoadingDialog(true)
        handOverScope.launch {
            val response = try {
                // Cancellation is rethrown so a cancelled scope ends the coroutine, while any
                // other failure is logged and turned into a null response.
                HttpHelper.getShoppingGuiDeData.getEmployeeList().await()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LogUtils.e(e.toString())
                null
            }
            // Dismissed before branching so both the success and failure paths close the loading
            // dialog.
            dismissLoadingDialog()
            if (response != null && response.code == 0) {
                mList.clear()
                val list = response.data.list
                // The header is always position 0, so three employees give four rows with
                // employees at positions 1 to 3.
                mList.add(HandOverSection(true, "本店导购"))
                list.forEach { item ->
                    mList.add(HandOverSection(item))
                }
                mAdapter.notifyDataSetChanged()
            } else {
                LogUtils.e("${response?.code}: ${StringUtils.getNotNullStr(response?.errorMsg)}")
            }
            // After a successful response the header keeps the list non-empty even with zero
            // employees, so the empty view appears only when no successful load has filled the
            // list.
            if (mList.isEmpty()) {
                findViewById<PageEmptyView>(R.id.shoppersEV).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.shoppersRv).visibility = View.GONE
            } else {
                findViewById<PageEmptyView>(R.id.shoppersEV).visibility = View.GONE
                findViewById<RecyclerView>(R.id.shoppersRv).visibility = View.VISIBLE
            }
        }
        // Registered synchronously, before the launched request returns, so clicks only reach rows
        // once the list is filled.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            // Header rows carry no guide.
            if (mList[position].isHeader) return@setOnItemClickListener
            val info = mList[position].t
            // Stays empty when the customer has no known id, and consumerIdList is then sent empty.
            val list = mutableListOf<Int>()
            // The customer is only handed over when it has a known id
            if (unKnowCustomerInfo == null || unKnowCustomerInfo!!.id != -1) {
                list.add(unKnowCustomerInfo?.id ?: -1)
            }
            val dialog = OkCancelDialog(this)
            dialog.setInfo(Html.fromHtml("确定要将该客户分配给${info?.name}吗?")
                    .toString(), object : OkCancelDialog.ClickListener {
                override fun ok() {
                    // The try inside the coroutine also covers exceptions thrown by the await.
                    handOverScope.launch {
                        try {
                            val jsonObject = JSONObject()
                            // Uses the guide's id from the clicked row; the other key carries the
                            // customer ids gathered above.
                            jsonObject.put("employeeId", info?.id)
                            jsonObject.put("consumerIdList", list)
                            val deferred = HttpHelper.getShoppingGuiDeData
                                    .employeeTransfer(jsonObject)
                            val response = deferred.await()
                            if (response.code == 0) {
                                ToastUtils.showLong("恭喜，分配客户成功")
                                // Getting here with a count of 1 or less also finishes
                                // UnkownCustomerActivity; otherwise only this screen closes and
                                // the previous screen stays open.
                                if (size <= 1) {
                                    ActivityUtils.finishActivity(UnkownCustomerActivity::class.java)
                                    finish()
                                } else {
                                    finish()
                                }
                            } else {
                                // A non-zero code is logged with its message and reported to the
                                // user with a failure toast, leaving this screen open.
                                LogUtils.e("${response.code} msg = ${response.errorMsg}")
                                ToastUtils.showLong("分配客户失败")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            LogUtils.e(Unit.toString())
                        }
                    }
                }

                override fun cancel() {
                    // Only dismisses the dialog; nothing is sent.
                    dialog.cancel()
                }
            })
            dialog.show()
        }
    }
}
