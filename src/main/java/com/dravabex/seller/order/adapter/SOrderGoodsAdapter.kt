/*
 * Binds one goods line of an order: its name, a cover thumbnail with placeholder and error images,
 * the quantity as "X n", an optional specifications line and the amount with a ¥ prefix and two
 * decimals. SOrderAdapter creates one of these for each order row, over that record's detail list.
 */
package com.dravabex.seller.order.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.order.order_goods.order.RecordDetail
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import java.text.DecimalFormat

class SOrderGoodsAdapter(data: List<RecordDetail>) :
    BaseQuickAdapter<RecordDetail, BaseViewHolder>(R.layout.item_list_order_goods, data) {

    override fun convert(helper: BaseViewHolder, item: RecordDetail) {
        //名字
        val tv_number = helper.getView<TextView>(R.id.tv_number)
        val listOrderIV = helper.getView<ImageView>(R.id.listOrderIV)
        val tv_money = helper.getView<TextView>(R.id.tv_money)
        val listOrderSpecifications = helper.getView<TextView>(R.id.listOrderSpecifications)
        //多少件
        val tv_count = helper.getView<TextView>(R.id.tv_count)
        //商品名字
        tv_number.text = item.goodsName
        //商品缩略图
        ImageLoadUtils.loadRoundImage(ImageBuilder(mContext, item.goodsCover, listOrderIV)
            .setPlaceHolder(R.drawable.icon_default_square_round)
            .setError(R.drawable.icon_default_error_square_round))


        //多少件
        tv_count.text = "X " + item.recordNum

        // A null goodsAttr is treated as an empty list, which hides the specifications line.
        val goodsAttrList: List<String> = item.goodsAttr?: ArrayList<String>()

        if (goodsAttrList.isNotEmpty()){
            // Each attribute is appended with a trailing space and the result is trimmed at the
            // end, so [Red, XL] shows as 规格:Red XL.
            var goodsAttr = ""
            goodsAttrList.forEach{
                goodsAttr = "$goodsAttr$it "
            }
            listOrderSpecifications.visibility = View.VISIBLE
            listOrderSpecifications.text = "规格:${goodsAttr.trim()}"
        }else{
            // Visibility is set in both branches because a recycled row may still carry the other
            // state.
            listOrderSpecifications.visibility = View.GONE
        }

        //商品金额
        tv_money.text = "¥" + DecimalFormat("0.00").format(item.goodsAmount)
    }

}
