/*
 * Displays the seller's recorded orders fetched from the server, each row showing the customer,
 * record time, order total and a nested list of the goods in that order. initView wires the list
 * and its tap handler, then initData calls getData, which fills the shared orderItems list and
 * refreshes OrderAdapter. OrderAdapter reads orderItems directly and gives each row its own
 * GoodsAdapter over that order's records. Tapping a row opens OrderResultActivity for a result,
 * and an OK result for REQUEST_CODE_UPDATE runs getData again to reload the list.
 */
package com.dravabex.seller.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.model.OrderItem
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseListCallback
import com.dravabex.seller.user_input.OrderResultActivity
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.view.PageEmptyView
import com.dravabex.seller.view.recyclerview.OnRecyclerItemClickListener
import com.dravabex.seller.view.titlebar.BackTextTitleBar
import kotlinx.android.synthetic.main.activity_order_list.*
import java.text.DecimalFormat

class OrderListActivity : BaseActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var titleBar: BackTextTitleBar

    private lateinit var adapter: OrderAdapter

    /**
     * Holds the orders that are shown; getData writes it, while the tap handler and OrderAdapter
     * read it by position.
     */
    private val orderItems = ArrayList<OrderItem>()

    override fun getLayoutRes(): Int {
        return R.layout.activity_order_list
    }

    override fun initView() {
        titleBar = findViewById(R.id.title_bar)
        recyclerView = findViewById(R.id.recycler_view)

        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        adapter = OrderAdapter()
        recyclerView.adapter = adapter
        recyclerView.addOnItemTouchListener(object : OnRecyclerItemClickListener(recyclerView) {
            // Long presses on a row do nothing.
            override fun onItemLongClick(vh: RecyclerView.ViewHolder) = Unit

            override fun onItemClick(vh: RecyclerView.ViewHolder) {
                val position = vh.adapterPosition
                // adapterPosition can be NO_POSITION while the list is changing, and the size
                // check keeps the index inside orderItems, so a stale tap opens nothing.
                if (position != RecyclerView.NO_POSITION && orderItems.size > position) {
                    // Passes REQUEST_CODE_UPDATE so that onActivityResult can recognise the return
                    // from this screen and reload.
                    OrderResultActivity.start(mActivity,
                            orderItems[position].recordId.toString(),
                            true, REQUEST_CODE_UPDATE)
                }
            }
        })

        titleBar.setTitle("成交订单")
        // The empty view set up here is the one getData swaps in for refresh_layout when there are
        // no orders.
        myResultEmpty.setTipContent("暂无录单数据，加油")
        myResultEmpty.setTipImage(R.drawable.ic_default_empty)
    }

    override fun initData() {
        getData()
    }

    /**
     * A loading dialog stays up until a callback dismisses it; success replaces the list, while
     * failure keeps whatever was already loaded.
     */
    private fun getData() {
        showLoadingDialog()
        HttpRequest.getInstance().getOrderList(object : ResponseListCallback<OrderItem>(OrderItem::class.java) {
            override fun onSuccess(response: List<OrderItem>) {
                // An empty response switches to the empty view but leaves orderItems and the
                // adapter unchanged.
                if (response.isEmpty()) {
                    refresh_layout.visibility = View.GONE
                    myResultEmpty.visibility = View.VISIBLE
                    dismissLoadingDialog()
                } else {
                    refresh_layout.visibility = View.VISIBLE
                    myResultEmpty.visibility = View.GONE
                    if (!isFinishing) {
                        // Clearing before addAll makes a reload replace the rows instead of
                        // appending duplicates, and notifyDataSetChanged then redraws every row.
                        orderItems.clear()
                        dismissLoadingDialog()
                        orderItems.addAll(response)
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onFail(code: Int, message: String) {
                if (!this@OrderListActivity.isFinishing) {
                    // The view to show depends on earlier data: after an earlier successful load,
                    // a failed reload keeps the old rows visible, and with no data the empty view
                    // appears.
                    if (orderItems.isEmpty()) {
                        refresh_layout.visibility = View.GONE
                        myResultEmpty.visibility = View.VISIBLE
                    } else {
                        refresh_layout.visibility = View.VISIBLE
                        myResultEmpty.visibility = View.GONE
                    }
                    dismissLoadingDialog()
                    LogUtils.e("获取我的战果失败：$code, ${StringUtils.getNotNullStr(message)}")
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for REQUEST_CODE_UPDATE triggers a reload; every other result is ignored.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                REQUEST_CODE_UPDATE -> getData()
            }
        }
    }

    inner class OrderAdapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): ViewHolder {
            val view = LayoutInflater.from(mActivity).inflate(R.layout.item_list_order, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val item = orderItems[position]
            val consumer = item.consumer

            ImageLoadUtils.loadCircleImage(ImageBuilder(mActivity, consumer.consumerAvatar, viewHolder.ivAvatar)
                    .setPlaceHolder(R.drawable.icon_default_avatar).setScaleType(ImageView.ScaleType.CENTER_CROP))
            // Passes both the remark and the name to StringUtils.getNotNullStr to get the customer
            // text.
            viewHolder.tvCustomer.text = StringUtils.getNotNullStr(consumer.consumerRemark, consumer.consumerName)
            // A non-positive recordTime clears tvTime.
            if (item.recordTime > 0) {
                viewHolder.tvTime.text = TimeUtils.getDateShow(item.recordTime)
            } else {
                viewHolder.tvTime.text = ""
            }
            // The total is the sum of goodsAmount over the order's records, e.g. records of 10.0
            // and 2.5 give 12.5, shown as "12.50".
            var money = 0f
            item.recordDetail.forEach {
                money += it.goodsAmount
            }
            // "0.00" always prints two decimals: 12.5 gives "12.50", 0.5 gives "0.50" and 0 gives
            // "0.00".
            viewHolder.tvMoney.text = DecimalFormat("0.00").format(money)

            // Holders are reused across orders, so each bind sets a fresh layout manager and a
            // GoodsAdapter for this order's records.
            viewHolder.recyclerView.layoutManager = LinearLayoutManager(mActivity)
            viewHolder.recyclerView.adapter = GoodsAdapter(item.recordDetail)
        }

        override fun getItemCount(): Int {
            return orderItems.size
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        val tvCustomer: TextView = itemView.findViewById(R.id.tv_customer)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
        val tvMoney: TextView = itemView.findViewById(R.id.tv_money)
    }

    /**
     * Lists the goods of a single order.
     */
    inner class GoodsAdapter(
            private val records: List<OrderItem.Record>?
    ) : RecyclerView.Adapter<SubViewHolder>() {
        /**
         * A null records list gives a count of 0, so onBindViewHolder and its !! are only reached
         * when records is non-null.
         */
        override fun getItemCount() = records?.size ?: 0

        override fun onBindViewHolder(subViewHolder: SubViewHolder, i: Int) {
            val item = records!![i]
            subViewHolder.tvNumber.text = item.goodsName
            // A recordNum of 3 gives "X 3 件".
            subViewHolder.tvCount.text = "X ${item.recordNum} 件"
            // A goodsAmount of 12.5 gives "¥12.50".
            subViewHolder.tvMoney.text = "¥${DecimalFormat("0.00").format(item.goodsAmount)}"
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SubViewHolder {
            val view = LayoutInflater.from(mActivity).inflate(R.layout.item_list_order_goods, viewGroup, false)
            return SubViewHolder(view)
        }
    }

    inner class SubViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvNumber: TextView = itemView.findViewById(R.id.tv_number)
        val tvCount: TextView = itemView.findViewById(R.id.tv_count)
        val tvMoney: TextView = itemView.findViewById(R.id.tv_money)
    }

    companion object {
        /**
         * The same value is passed to OrderResultActivity.start and checked in onActivityResult,
         * so the two must stay equal.
         */
        private var REQUEST_CODE_UPDATE = 11

        /**
         * Starts the screen without extras; the order list loads itself through initData.
         */
        fun start(context: Context) {
            val intent = Intent(context, OrderListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
