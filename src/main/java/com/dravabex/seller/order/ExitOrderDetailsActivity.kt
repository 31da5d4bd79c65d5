/*
 * Shows the detail of one return record and, when opened from the return flow, lets the user enter
 * values and confirm it. Callers launch it through the companion start methods, which pack the
 * record id, an optional id list and a mode flag into the intent. initView reads the mode flag and
 * switches between an editable layout and a read-only one. initData then asks SOrderViewModel for
 * the record, fills the header views and the single-row list from the observed result, and wires
 * the confirm button to submit through the same view model.
 */
package com.dravabex.seller.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.order.entry.order_result.RecordDetail
import com.dravabex.seller.order.model.SOrderViewModel
import com.dravabex.seller.user_input.adapter.OrderResultShoppingAdapter
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.TimeUtils

class ExitOrderDetailsActivity : BaseActivity() {

    companion object {
        private const val EXIT_ORDER_ID = "exit_order_id"
        private const val EXIT_ORDER_IDS = "exit_order_ids"
        private const val EXIT_FROM_EXIT = "exit_from_exit"

        /**
         * Launches without expecting a result and never sets the id-list extra, so this route
         * suits only the read-only view, where no submission reads that extra.
         */
        fun start(
            context: Context,
            recordId: String,
            fromExit: Boolean = false
        ) {
            context.startActivity(
                setIntent(context, recordId = recordId, fromExit = fromExit)
            )
        }

        /**
         * Needs an Activity because it launches with startActivityForResult under request code
         * 1000; it is the only route that carries the id list.
         */
        fun start(
            context: Activity,
            recordId: String,
            recordIds: String,
            fromExit: Boolean = false
        ) {
            context.startActivityForResult(
                setIntent(context, recordId = recordId,recordIds = recordIds, fromExit = fromExit), 1000
            )
        }

        /**
         * The id-list extra is added only when recordIds is non-null, so its presence in the
         * intent shows which start method was used.
         */
        private fun setIntent(
            context: Context,
            recordId: String,
            recordIds: String? = null,
            fromExit: Boolean = false
        ): Intent {
            Intent(context, ExitOrderDetailsActivity::class.java).let {
                it.putExtra(EXIT_ORDER_ID, recordId)
                if (recordIds != null) it.putExtra(EXIT_ORDER_IDS, recordIds)
                it.putExtra(EXIT_FROM_EXIT, fromExit)
                return it
            }
        }
    }

    /**
     * The adapter is built on this same list instance, so clearing and refilling it and then
     * calling notifyDataSetChanged updates what is shown.
     */
    private val mList = ArrayList<RecordDetail>()
    private val mAdapter = OrderResultShoppingAdapter(mList, 2)
    /**
     * Set once in initView from the intent; the observer in initData reads it again to decide
     * whether the money and note text are filled.
     */
    var isFormExit = false
    var quitRecordId = ""
    private lateinit var sOrderViewMode: SOrderViewModel

    override fun getLayoutRes(): Int {
        return R.layout.activity_exit_order_details
    }

    override fun initView() {
        // The flag defaults to false, so an intent without it opens the read-only layout with the
        // confirm button hidden.
        isFormExit = intent.getBooleanExtra(EXIT_FROM_EXIT, false)
        if (isFormExit) {
            findViewById<ConstraintLayout>(R.id.orderExitEditMoneyCL).visibility =
                View.VISIBLE
            findViewById<ConstraintLayout>(R.id.orderExitMoneyCL).visibility =
                View.GONE
            findViewById<ConstraintLayout>(R.id.verificationOKBg).visibility =
                View.VISIBLE
            findViewById<com.dravabex.seller.view.titlebar.BackTextTitleBar>(R.id.sOrderExitTitleBar).setTitle(
                "退货/售后"
            )
        } else {
            findViewById<com.dravabex.seller.view.titlebar.BackTextTitleBar>(R.id.sOrderExitTitleBar).setTitle(
                "退货详情"
            )
            findViewById<ConstraintLayout>(R.id.orderExitMoneyCL).visibility =
                View.VISIBLE
            findViewById<ConstraintLayout>(R.id.orderExitEditMoneyCL).visibility =
                View.GONE
            findViewById<ConstraintLayout>(R.id.verificationOKBg).visibility =
                View.GONE
        }

        initRv()
    }

    private fun initRv() {
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.orderResultRv).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(
                this,
                androidx.recyclerview.widget.LinearLayoutManager.VERTICAL,
                false
            )
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.orderResultRv).adapter =
            mAdapter
    }

    override fun initData() {
        super.initData()
        // The view model must exist before the fetch and the observer registration below, which
        // both go through it.
        sOrderViewMode = ViewModelProviders.of(this)[SOrderViewModel::class.java]
        if (intent.hasExtra(EXIT_ORDER_ID)) {
            // Guarded by hasExtra; without the extra quitRecordId stays an empty string, no fetch
            // is made, and that empty id is what a later confirm would send.
            quitRecordId = intent.getStringExtra(EXIT_ORDER_ID)!!
            sOrderViewMode.getExitOrderDetails(quitRecordId)
        }
        sOrderViewMode.sOrderExitData.observe(this, androidx.lifecycle.Observer {
            ImageLoadUtils.loadRoundImage(
                ImageBuilder(
                    this@ExitOrderDetailsActivity,
                    it.consumer.consumerAvatar,
                    findViewById(R.id.orderResultUserIcon)
                )
                    .setPlaceHolder(R.drawable.icon_default_avatar_rect)
                    .setError(R.drawable.icon_default_avatar_rect)
            )
            // A placeholder customer name is shown as "pending entry"
            findViewById<android.widget.TextView>(R.id.orderResultUserName).setText(
                if (it.consumer.consumerName == "某客户")
                    "待录入"
                else
                    it.consumer.consumerName
            )
            findViewById<android.widget.TextView>(R.id.orderResultStore).setText("退货门店：" + it.storeName)
            findViewById<android.widget.TextView>(R.id.orderResultOrderTime).setText(
                "退货时间：" + TimeUtils.getDateStr(
                    it.createTime,
                    "yyyy-MM-dd  HH:mm"
                )
            )
            findViewById<android.widget.TextView>(R.id.orderResultNumber).setText("退货单号：" + it.quitNo)
            // In editable mode these views are left unfilled, because that layout takes the amount
            // and note as input instead.
            if (!isFormExit) {
                findViewById<android.widget.TextView>(R.id.orderResultMoney).setText(
                    Html.fromHtml("实际退款：<font color='#FF4F4F'>" + it.amount.toString() + "</font>元")
                )
                findViewById<android.widget.TextView>(R.id.orderResultInfo).setText("备注：${it.note}")
            }
            // Each emitted record replaces the list with its single recordDetail, so the list
            // always shows one row and never keeps rows from an earlier emission.
            mList.clear()
            mList.add(it.recordDetail)
            mAdapter.notifyDataSetChanged()
        })
        // The button is visible only in editable mode, so this submission is reachable only there.
        findViewById<ConstraintLayout>(R.id.verificationOKBg).setOnClickListener {
            val phone_number = findViewById<android.widget.EditText>(R.id.phoneNumberEt).text.toString()
            var note = findViewById<android.widget.EditText>(R.id.noteEt).text.toString()
            // An empty entry or exactly "0" shows the toast and sends nothing; "0.00" or "5"
            // passes and is submitted.
            if (!TextUtils.isEmpty(phone_number) && phone_number != "0") {
                // The activity and its intent go to the view model along with the id-list extra,
                // which only the result-returning start method puts in the intent.
                sOrderViewMode.exitOrderOk(
                    phone_number,
                    note,
                    quitRecordId,
                    this,
                    intent,
                    intent.getStringExtra(EXIT_ORDER_IDS)!!
                )
            } else
                ToastUtils.showLong("金额不能为空")
        }
    }
}
