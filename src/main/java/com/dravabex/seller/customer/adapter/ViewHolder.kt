/*
 * Holds the avatar, customer, time, money and nested list views of an item_list_order row for
 * OrderAdapter, each found once per holder by id; a layout missing any of these ids throws when
 * the holder is constructed, since the fields are non-null.
 */
package com.dravabex.seller.customer.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.seller.R

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivAvatar: ImageView = itemView.findViewById(R.id.iv_avatar)
    val tvCustomer: TextView = itemView.findViewById(R.id.tv_customer)
    val tvTime: TextView = itemView.findViewById(R.id.tv_time)
    val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
    val tvMoney: TextView = itemView.findViewById(R.id.tv_money)
}
