package com.dravabex.seller.ranking

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZUtils
import com.dravabex.seller.R
import com.dravabex.seller.ranking.adapter.PopItemAdapter
import com.dravabex.seller.ranking.entry.PopItemData

class PopItemDialog constructor(
    val context: Context,
    val typeList: MutableList<PopItemData>,
    dimensionPixelSize: Int,
    val type : Boolean = false
) : PopupWindow(context) {
    private var callback: ((PopItemData) -> Unit)? = null
    init {
        //获取当前Activity的Window
        val window = JZUtils.getWindow(context)
        window.attributes
        val popView = View.inflate(context, R.layout.pop_item, null)
        contentView = popView
        isFocusable = true
        setBackgroundDrawable(null)
        width = dimensionPixelSize
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        bindEvent(popView)
    }

    private fun bindEvent(root: View) {
        val itemRv = root.findViewById<RecyclerView>(R.id.popItemRv)
        itemRv.layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        val adapter = PopItemAdapter(typeList)
        itemRv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val i: Int
            // When type is true, adapter position 1 maps to typeList[0], and position 0 would
            // index -1.
            if (type){
                i = position-1
            }else{
                i=position
            }
            val item = typeList[i]
            // The callback runs before the flags are updated, so it still sees the previous
            // isSelect values.
            callback?.invoke(item)
            // Selection matches by name, so every entry sharing that name becomes selected.
            for (data in typeList) {
                data.isSelect = item.name == data.name
            }
            adapter.notifyDataSetChanged()
            dismiss()
        }

    }

    fun show(view: View,xoff: Int = 0,yoff: Int = 0) = apply {
        // The offset is a third of the anchor width minus 15 px, raised 40 px; a 300 px anchor
        // gives x 85.
        showAsDropDown(view, view.width / 3-15, -40)
    }
    fun shows(view: View,xoff: Int = 0,yoff: Int = 0) = apply {
        showAsDropDown(view, 0, 0)
    }

    fun setCallback(callback: (PopItemData) -> Unit) {
        this.callback = callback
    }
}
