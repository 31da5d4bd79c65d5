/*
 * A plain RecyclerView adapter that lists an order's goods records. Each record gets one
 * item_list_order_goods row showing its name, quantity and amount, held in the shared
 * SubViewHolder.
 */
package com.dravabex.seller.customer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.seller.R
import com.dravabex.seller.model.OrderItem
import com.dravabex.seller.utils.NumberUtils

class GoodsAdapter(private val records: List<OrderItem.Record>?, var mContext: Context) : RecyclerView.Adapter<SubViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SubViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_list_order_goods, viewGroup, false)
        return SubViewHolder(itemView)
    }

    override fun onBindViewHolder(subViewHolder: SubViewHolder, position: Int) {
        // The !! relies on getItemCount: a null records list reports 0 items, so binding never
        // happens for it.
        val record = records!![position]
        subViewHolder.tvNumber.text = record.goodsName
        subViewHolder.tvCount.text = "X " + record.recordNum + " 件"
        subViewHolder.tvMoney.text = "\u00A5" + NumberUtils.getMaxOneDecimal(record.goodsAmount)
    }

    override fun getItemCount(): Int {
        return records?.size ?: 0
    }

}
