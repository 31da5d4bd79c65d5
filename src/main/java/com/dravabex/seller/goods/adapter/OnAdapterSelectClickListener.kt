/*
 * Callback interface whose one method receives a type, a label, a GoodsSpecifications list and the
 * GoodsSpecificationsAdapter.
 */
package com.dravabex.seller.goods.adapter

import com.dravabex.seller.goods.entry.goods_details.GoodsSpecifications

interface OnAdapterSelectClickListener {

    fun isSelect(type: String, label: String, mColorsList: List<GoodsSpecifications>,
                 colorSpecificationsAdapter: GoodsSpecificationsAdapter)

}
