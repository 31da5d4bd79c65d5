/*
 * Shows each specification attribute as a title, with its values laid out in wrapping rows by a
 * nested adapter. When isSelect is true, tapping a value either selects it and clears the others
 * or deselects it again, and the attribute's type and resulting value are reported to
 * mOnAdapterListener.
 */
package com.dravabex.seller.goods.adapter

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.dravabex.seller.R
import com.dravabex.seller.goods.entry.goods_details.GoodsSpecifications
import com.dravabex.seller.goods.entry.goods_details.GoodsSpecificationsAttr

class SpecificationsListAdapter(resId: Int, data: MutableList<GoodsSpecificationsAttr>,
                                val isSelect: Boolean = false
                                ) : BaseQuickAdapter<GoodsSpecificationsAttr, BaseViewHolder>(resId, data) {

    var num = 0
    /**
     * Optional. When it is null, taps still update the values' selection, but nothing is notified.
     */
    var mOnAdapterListener: OnAdapterSelectClickListener? = null

    override fun convert(helper: BaseViewHolder, item: GoodsSpecificationsAttr) {
        val mName = helper.getView<TextView>(R.id.goodsListColorTv)
        val mRv = helper.getView<RecyclerView>(R.id.goodsListColorRv)

        mName.text = item.getType()
        // A fresh layout manager, list and nested adapter are built on every bind, so no click
        // wiring carries over from the row a recycled view showed before.
        val flexboxLayoutManager = FlexboxLayoutManager(mContext)

        mRv.layoutManager = flexboxLayoutManager
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        val mColorsList = ArrayList<GoodsSpecifications>()

        val goodsSpecificationsAdapter = GoodsSpecificationsAdapter(mColorsList)
        mRv.adapter = goodsSpecificationsAdapter

        mColorsList.clear()
        mColorsList.addAll(item.getValueList())
        goodsSpecificationsAdapter.notifyDataSetChanged()
        // This isSelect is the constructor flag. Inside the handler, this.isSelect is the tapped
        // value's own flag, and isSelect(...) is the listener's method.
        if (isSelect) {
            var str = ""
            goodsSpecificationsAdapter.setOnItemClickListener { baseQuickAdapter, view, position ->
                mColorsList[position].apply {
                    if (this.isSelect) {
                        this.isSelect = false
                        LogUtils.e(this.value)
                        goodsSpecificationsAdapter.notifyDataSetChanged()
                    } else {
                        choose(mColorsList, this.value, goodsSpecificationsAdapter)
                    }
                    // str is the tapped value if it ends up selected, and an empty string if it
                    // was just deselected. For example, with S selected, tapping M selects M,
                    // clears S and sends "M"; tapping M again sends "".
                    str = if (!this.isSelect) "" else this.value
                    mOnAdapterListener?.run {
                        isSelect(item.getType(),str, mColorsList, goodsSpecificationsAdapter)
                    }
                }
            }
        }
    }


    /**
     * Selection is matched by value, not position, so duplicate values are selected together.
     */
    private fun choose(mColorsList: ArrayList<GoodsSpecifications>, value: String, colorSpecificationsAdapter : GoodsSpecificationsAdapter){
        mColorsList.forEach {
            it.isSelect = value == it.value
        }
        colorSpecificationsAdapter.notifyDataSetChanged()
    }

}
