/*
 * Lists the seller's payment records under a header that shows the avatar, name, total amount and
 * record count, with a pop-up filter for this year, this month or all. initRv inflates the header
 * and keeps it in the view field. initData creates MoneyViewModel, requests the list and observes
 * paymentList, whose replies refill mList and the header. Choosing a filter rewrites dateType,
 * which requestParams reads, and fetches again, so every request carries the current filter.
 */
package com.dravabex.seller.wallet

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.ranking.PopItemDialog
import com.dravabex.seller.ranking.entry.PopItemData
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.view.PageEmptyView
import com.dravabex.seller.view.titlebar.BackTextTitleBar
import com.dravabex.seller.wallet.adapter.PaymentDetailsAdapter
import com.dravabex.seller.wallet.entry.details.PaymentDetail
import com.dravabex.seller.wallet.entry.details.PaymentDetailsData

/** 支付明细 */
class PaymentDetailsActivity: BaseActivity() {

    /**
     * The three type values go in the id slot of each PopItemData, and the filter callback maps
     * them back to a dateType string.
     */
    companion object {
        const val YEAR_TYPE = 1
        const val MONTH_TYPE = 2
        const val NULL_TYPE = 3
        /**
         * Starts the screen with no extras, so the filter always begins at "all".
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(context, PaymentDetailsActivity::class.java)
            )
        }
    }

    private val mList = ArrayList<PaymentDetail>()
    var typeList = ArrayList<PopItemData>()

    /**
     * Runs after typeList is built and before mAdapter, because Kotlin runs initializers in
     * declaration order. Only "全部" starts selected, which matches the empty default of dateType.
     */
    init {
        typeList.add(PopItemData("本年", 0, 0, YEAR_TYPE, false))
        typeList.add(PopItemData("本月", 0, 0, MONTH_TYPE, false))
        typeList.add(PopItemData("全部", 0, 0, NULL_TYPE, true))
    }
    /**
     * The adapter holds mList itself, so the observer changes that list in place and then calls
     * notifyDataSetChanged instead of passing a new list.
     */
    private val mAdapter = PaymentDetailsAdapter(mList)

    override fun getLayoutRes(): Int = R.layout.activity_payment_details

    override fun initView() {
        super.initView()
        findViewById<BackTextTitleBar>(R.id.payDBar).setTitle("收款明细")
        initRv()
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.payDRv).run {
            layoutManager =
                LinearLayoutManager(this@PaymentDetailsActivity, RecyclerView.VERTICAL, false)
        }
        findViewById<RecyclerView>(R.id.payDRv).adapter = mAdapter
        // Assigns the view field that the paymentList observer later reads the header views from;
        // while it is null, the safe calls there leave the header unfilled.
        view = LayoutInflater.from(this).inflate(R.layout.payment_header_item, null)
        mAdapter.addHeaderView(view)
        initHeaderView(view)
    }

    private var paymentHeaderSelect: ConstraintLayout? = null
    private var view: View? = null

    private fun initHeaderView(view: View?) {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.paymentHeaderRv)
        val showName = view?.findViewById<TextView>(R.id.paymentHeaderShowName)
        paymentHeaderSelect = view?.findViewById(R.id.paymentHeaderSelect)

        recyclerView?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        paymentHeaderSelect?.setOnClickListener {
            PopItemDialog(
                this, typeList,
                resources.getDimensionPixelSize(R.dimen.dp_71)
            ).shows(
                it,
                -100,
                30
            )
                .setCallback { item ->
                    typeList.forEach { data ->
                        data.isSelect = item.name == data.name

                        if (data.isSelect) {
                            // For example, picking "本月" carries id MONTH_TYPE, so dateType becomes
                            // "month" and the header label shows "本月".
                            when (item.id) {
                                YEAR_TYPE -> dateType = "year"
                                MONTH_TYPE -> dateType = "month"
                                NULL_TYPE -> dateType = ""
                            }
                            showName?.text = data.name
                        }
                    }
                    // Refetches with the new dateType; the reply arrives through the same observer
                    // that initData attaches.
                    viewModel.fetchPaymentList(requestParams())
                }
        }
    }

    lateinit var viewModel: MoneyViewModel
    override fun initData() {
        super.initData()
        viewModel = ViewModelProviders.of(this).get(MoneyViewModel::class.java)
        // The first fetch uses the default empty dateType, so it asks for all records.
        viewModel.fetchPaymentList(requestParams())
        viewModel.paymentList.observe(this, Observer<PaymentDetailsData> {
            // MoneyViewModel posts null when the request fails; the screen keeps what it shows.
            if (it == null) return@Observer

            val headerIv = view?.findViewById<ImageView>(R.id.paymentHeaderIv)
            val nameView = view?.findViewById<TextView>(R.id.paymentHeaderName)
            val moneyView = view?.findViewById<TextView>(R.id.paymentHeaderMoney)
            val numView = view?.findViewById<TextView>(R.id.paymentHeaderNum)
            ImageLoadUtils.loadRoundImage(
                ImageBuilder(this, it.avatar, headerIv)
                    .setPlaceHolder(R.drawable.icon_default_square_round)
                    .setError(R.drawable.icon_default_error_square_round)
            )
            nameView?.text = it.name
            moneyView?.text = it.moneyTotal.toString()
            numView?.text = "${it.total}笔"

            // Replaces rather than appends, since each request asks for page 1 only.
            mList.clear()
            mList.addAll(it.paymentDetail)

            // The empty view is shown only when the reply holds no records and is hidden again as
            // soon as a reply has some.
            if (mList.isEmpty()) {
                findViewById<PageEmptyView>(R.id.payDRvEPV).visibility = View.VISIBLE
            } else {
                findViewById<PageEmptyView>(R.id.payDRvEPV).visibility = View.GONE
            }
            mAdapter.notifyDataSetChanged()
        })
    }

    /**
     * page stays 1 and size stays 1000, so each fetch asks for one page of up to 1000 records and
     * no further pages are requested here.
     */
    private val page = 1
    private val size = 1000
    var dateType = ""
    /**
     * With the default filter the map is {dateType="", page="1", size="1000"}; after choosing this
     * year, dateType is "year".
     */
    fun requestParams(isLoad: Boolean = false): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["dateType"] = dateType
        map["page"] = page.toString()
        map["size"] = size.toString()
        return map
    }
}
