/*
 * Inflates goods_details_specifications into this LinearLayout at full size. It then passes the
 * inflated view and the given GoodsSpecificationsAttr to initColorView.
 */
package com.dravabex.seller.goods

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.dravabex.seller.R
import com.dravabex.seller.goods.entry.goods_details.GoodsSpecificationsAttr

/***
 * 规格视图
 */
@SuppressLint("ViewConstructor")
class SpecificationsView(context: Context, goodsSpecificationsAttr: GoodsSpecificationsAttr) :
    LinearLayout(context) {

    init {
        val inflater = LayoutInflater.from(context)
        // Inflating with a null root drops the layout's own root layout params. That is why
        // MATCH_PARENT is set explicitly for both dimensions before the view is added.
        val goodsDetailsView = inflater.inflate(R.layout.goods_details_specifications, null)
        goodsDetailsView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(goodsDetailsView)

        // Runs after addView, so initColorView receives a view that is already a child of this
        // layout.
        initColorView(context, goodsDetailsView, goodsSpecificationsAttr)
    }


    /**
     * 初始化商品颜色
     * @param context
     * @param goodsDetailsView
     * @param goodsSpecificationsAttr
     */
    private fun initColorView(context: Context, goodsDetailsView: View, goodsSpecificationsAttr: GoodsSpecificationsAttr) {
    }


}
