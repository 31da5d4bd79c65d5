/*
 * Holds the tv_number, tv_count and tv_money text views of a row, found once when the holder is
 * created so that binding need not search the view tree again.
 */
package com.dravabex.seller.customer.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.seller.R

class SubViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvNumber: TextView = itemView.findViewById(R.id.tv_number)
    val tvCount: TextView = itemView.findViewById(R.id.tv_count)
    val tvMoney: TextView = itemView.findViewById(R.id.tv_money)
}
