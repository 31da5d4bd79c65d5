/*
 * Binds each HeaderEntry to the customer_header_item layout: its image resource goes into the
 * icon, its name into the label, and the divider is shown or hidden according to the row's
 * position in the data.
 */
package com.dravabex.seller.fragment.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.fragment.entry.HeaderEntry

class CustomerHeaderAdapter(data: List<HeaderEntry>) :
    BaseQuickAdapter<HeaderEntry, BaseViewHolder>(R.layout.customer_header_item, data) {
    /**
     * Both visibility branches are set because the RecyclerView reuses row views, so a row bound
     * earlier as the last item would otherwise keep its divider hidden.
     */
    override fun convert(helper: BaseViewHolder, item: HeaderEntry) {
        val head = helper.getView<ImageView>(R.id.customerHeaderIv)
        val name = helper.getView<TextView>(R.id.customerHeaderName)
        val line = helper.getView<View>(R.id.customerHeaderLine)
        head.setImageResource(item.imageRes)
        name.text = item.name
        // The divider is hidden under the last item
        if (data.size - 1 == helper.adapterPosition) line.visibility = View.GONE
        else line.visibility = View.VISIBLE
    }
}
