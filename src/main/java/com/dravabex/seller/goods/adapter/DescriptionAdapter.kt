/*
 * Binds a list of strings to RecyclerView rows. onCreateViewHolder inflates
 * item_goods_description, the holder finds its text view once, and onBindViewHolder sets the
 * string at the row's position.
 */
package com.dravabex.seller.goods.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.seller.R

/**
 * Goods description texts on the goods detail page, one text per row. Keeps the caller's list.
 */
class DescriptionAdapter(private val descriptions: ArrayList<String>) :
    RecyclerView.Adapter<DescriptionAdapter.ViewHolder>() {

    /**
     * attachToRoot is false because the RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_goods_description, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvDescription.text = descriptions[position]
    }

    /**
     * Read on each layout, so items added to the list appear once the adapter is notified.
     */
    override fun getItemCount(): Int = descriptions.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDescription: TextView = itemView.findViewById(R.id.tv_description)
    }
}
