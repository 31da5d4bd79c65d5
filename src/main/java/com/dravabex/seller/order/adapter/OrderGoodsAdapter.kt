/*
 * Binds one ordered product per row. Each row shows the cover image, name, code, price and an
 * optional sold count. A nested flexbox list shows up to five of the item's attributes. Every bind
 * builds a fresh nested adapter, so no attribute state carries over between recycled rows.
 */
package com.dravabex.seller.order.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.dravabex.seller.R
import com.dravabex.seller.goods.adapter.GoodsSpecificationsAdapter
import com.dravabex.seller.goods.entry.goods_details.GoodsSpecifications
import com.dravabex.seller.order.order_goods.OrderGoodsInfo
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils

/**
 * Row layout is order_goods_item; the list passed in is the adapter's data, and each element is
 * drawn by convert.
 */
class OrderGoodsAdapter(data: List<OrderGoodsInfo>):BaseQuickAdapter<OrderGoodsInfo,BaseViewHolder>(R.layout.order_goods_item,data) {

    override fun convert(helper: BaseViewHolder, item: OrderGoodsInfo) {
        val imageBtn = helper.getView<ImageView>(R.id.og_iv_image)
        val nameTv = helper.getView<TextView>(R.id.og_tv_name)
        val codeTv = helper.getView<TextView>(R.id.og_tv_number)
        val priceTv = helper.getView<TextView>(R.id.og_tv_price)
        val soldTv = helper.getView<TextView>(R.id.og_tv_sold)
        val specRv = helper.getView<RecyclerView>(R.id.og_rv)
        // Loads the cover with rounded corners, showing a placeholder while loading and a separate
        // image if loading fails.
        ImageLoadUtils.loadRoundImage(
            ImageBuilder(
                mContext,
                item.goodsCover ,imageBtn)
                .setPlaceHolder(R.drawable.icon_default_square_round)
                .setError(R.drawable.icon_default_error_square_round))
        // Treats both an empty name and the literal text "null" as missing and clears the field.
        // The field must be set either way, or a recycled row would keep an earlier name.
        if (!TextUtils.isEmpty(item.goodsName) && "null" != item.goodsName) {
            nameTv.text = item.goodsName
        } else {
            nameTv.text = ""
        }
        codeTv.text = item.goodsCode
        priceTv.text = item.goodsPrice.toString()

        // The sold label appears only when saleNum is not zero. For example, saleNum 12 gives
        // "已售12件", while 0 hides the view with GONE so it takes no space.
        if (!TextUtils.isEmpty(item.saleNum.toString()) && "0" != item.saleNum.toString()) {
            soldTv.visibility = View.VISIBLE
            soldTv.text = "已售"+item.saleNum+"件"
        } else {
            soldTv.visibility = View.GONE
        }

        // A new layout manager and adapter are created on every bind, so attributes from a
        // previously bound item never remain in a reused row.
        val flexboxLayoutManager = FlexboxLayoutManager(mContext)
        specRv.layoutManager = flexboxLayoutManager
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        val specDataList = ArrayList<GoodsSpecifications>()
        val specAdapter = GoodsSpecificationsAdapter(specDataList)
        specRv.adapter = specAdapter
        // At most the first five attributes are shown; each one is wrapped with a fixed second
        // argument of 1. The list is filled after the adapter is attached, hence the notify below.
        for (i in item.attrList.take(5)) {
            specDataList.add(GoodsSpecifications(i, 1))
        }
        specAdapter.notifyDataSetChanged()
    }
}
