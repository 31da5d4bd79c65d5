/*
 * Renders a sectioned customer search list in which header rows show the section title and item
 * rows show one CustomerInfo. Each item layout holds two alternative blocks. The address-book
 * block is shown when isAddressBook is set; the other block also shows pay count, amount and last
 * purchase time. initData fills the shared parts of whichever block is active: divider, add
 * button, avatar, name and gender icon. The add button opens an input dialog, and confirming it
 * sends a friend request through HttpRequest, with the result reported by toast.
 */
package com.dravabex.seller.user_input.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.common.base.dialog.InputDialog
import com.dravabex.seller.R
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.user_input.entry.SearchInputSection
import com.dravabex.seller.user_input.entry.search.WeixinSearchInfo
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.utils.ToastUtils

import java.text.DecimalFormat

class SearchInputAdapter(layoutResId: Int, headResId: Int, data: List<SearchInputSection>) :
    BaseSectionQuickAdapter<SearchInputSection, BaseViewHolder>(layoutResId, headResId, data) {

    /**
     * Header rows use only the section's header text; item-only fields are not read here.
     */
    override fun convertHead(helper: BaseViewHolder, item: SearchInputSection) {
        val view = helper.getView<TextView>(R.id.searchHeaderName)
        view.text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: SearchInputSection) {

        val customerInfo = item.t

        val showIv: ImageView = helper.getView(R.id.mSearchInputItemShowIv)
        val iv: ImageView = helper.getView(R.id.mSearchInputItemIv)
        val sexIv: ImageView = helper.getView(R.id.mSearchInputItemSexIv)
        val nameTv: TextView = helper.getView(R.id.mSearchInputItemName)
        val addTv: TextView = helper.getView(R.id.mSearchInputAdd)
        val line: View = helper.getView(R.id.mSearchInputLine)

        val showNameTv: TextView = helper.getView(R.id.mSearchInputItemShowName)
        val showAddTv: TextView = helper.getView(R.id.mSearchInputShowAdd)
        val showNumberTv: TextView = helper.getView(R.id.mSearchInputShowNumber)
        val showMoneyTv: TextView = helper.getView(R.id.mSearchInputShowMoney)
        val timeShowTv: TextView = helper.getView(R.id.mSearchInputTimeShowTv)
        val showSexIv: ImageView = helper.getView(R.id.mSearchInputItemSexShowIv)
        val showLine: View = helper.getView(R.id.mSearchInputShowLine)
        val cl: ConstraintLayout = helper.getView(R.id.mSearchInputCL)
        val showCl: ConstraintLayout = helper.getView(R.id.mSearchInputShowCL)

        // Exactly one of the two blocks is visible, and initData gets that block's views. Setting
        // both visibilities on every bind stops a recycled row from showing both.
        if (item.isAddressBook) {
            cl.visibility = View.VISIBLE
            showCl.visibility = View.GONE
            initData(helper, line, item, addTv, customerInfo, iv, nameTv, sexIv)
        } else {
            showCl.visibility = View.VISIBLE
            cl.visibility = View.GONE
            initData(helper, showLine, item, showAddTv, customerInfo, showIv, showNameTv, showSexIv)
            showNumberTv.text = "${customerInfo.payCount}次"
            // The amount is turned into a string and parsed back inside getComma.
            showMoneyTv.text = getComma(customerInfo.amount.toString())
            // Only a positive lastBuyTime is formatted. Otherwise this text is cleared.
            if (customerInfo.lastBuyTime > 0) {
                timeShowTv.text =
                    TimeUtils.getDateStr(customerInfo.lastBuyTime, "yyyy-MM-dd  HH:mm")
            } else {
                timeShowTv.text = ""
            }
        }
    }

    /**
     * Parses the string as a double and formats it with thousands grouping and no decimals, so
     * "12345.6" becomes "¥ 12,346". A string that is not a number throws NumberFormatException.
     */
    private fun getComma(toString: String): String {
        val df = DecimalFormat(",###")
        val str = toString.toDouble()
        return "¥ ${df.format(str)}"
    }

    //初始化数据
    private fun initData(
        helper: BaseViewHolder,
        mSearchInputLine: View,
        item: SearchInputSection,
        mSearchInputAdd: TextView,
        customerInfo: CustomerInfo,
        mSearchInputItemIv: ImageView,
        mSearchInputItemName: TextView,
        mSearchInputItemSexIv: ImageView
    ) {
        //最后一条item底部不要线条
        if (data.size - 1 == helper.adapterPosition) {
            // Compares against the last index of data, which also counts header sections, so only
            // the final entry in the whole list loses its divider.
            mSearchInputLine.visibility = View.GONE
        } else {
            mSearchInputLine.visibility = View.VISIBLE
        }
        // Only items with type 0 offer the add-friend button.
        if (item.type == 0) {
            mSearchInputAdd.visibility = View.VISIBLE
        } else {
            mSearchInputAdd.visibility = View.GONE
        }
        // The listener is attached only when the button is visible; a hidden button can keep a
        // listener from an earlier bind, but it cannot be tapped.
        if (mSearchInputAdd.visibility == View.VISIBLE) {
            // The click captures this item's wexiSearch, so the dialog uses the search info of the
            // row that was bound.
            mSearchInputAdd.setOnClickListener {
                showAddFriendDialog(item.wexiSearch)
            }
        }

        ImageLoadUtils.loadRoundImage(
            ImageBuilder(mContext, customerInfo.avatar, mSearchInputItemIv)
                .setPlaceHolder(R.drawable.icon_default_avatar)
                .setScaleType(ImageView.ScaleType.CENTER_CROP)
        )
        // With a remark, the name reads "remark(name)", so remark "A" and name "B" show "A(B)"; an
        // empty or null remark shows the name alone.
        if (TextUtils.isEmpty(customerInfo.remark)) {
            mSearchInputItemName.text = customerInfo.name
        } else {
            mSearchInputItemName.text = "${customerInfo.remark}(${customerInfo.name})"
        }

        // Gender 1 shows the male icon and 2 the female icon. Any other value clears the icon.
        if (1 == customerInfo.gender) {
            mSearchInputItemSexIv.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_icon_male))
        } else if (customerInfo.gender == 2) {
            mSearchInputItemSexIv.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_icon_female))
        } else {
            mSearchInputItemSexIv.setImageDrawable(null)
        }
    }

    //显示添加好友弹框
    private fun showAddFriendDialog(wexiSearch: WeixinSearchInfo?) {
        // A new dialog is built for every tap. Confirming it passes the entered text to
        // sendFriendRequest, and cancel does nothing.
        val dialog = InputDialog(mContext)
        dialog.setText("输入添加好友的微信验证信息。\r\n等待对方通过", "发送", "取消")
        dialog.setListener(object : InputDialog.ClickListener {
            override fun ok(content: String) {
                sendFriendRequest(content, wexiSearch)
            }

            override fun cancel() {}
        })
        // The dialog is set to allow empty content, so a request may be sent with no verification
        // text.
        dialog.enableEmptyContent(true).show()
    }

    // 发送好友请求
    private fun sendFriendRequest(content: String, consumers: WeixinSearchInfo?) {
        // With a null wexiSearch, both the search text and the user name are passed as null; the
        // typed message is passed between them.
        HttpRequest.getInstance().addFriendForward(
            consumers?.searchFrText,
            content, consumers?.searchFrUserName,
            object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
                // The failure code and message are ignored; any failure shows the same fixed
                // toast.
                override fun onFail(code: Int, message: String) {
                    ToastUtils.showToast("发送好友请求失败")
                }

                override fun onSuccess(response: SimpleModel) {
                    ToastUtils.showToast("已发送好友请求")
                }
            })

    }

}
