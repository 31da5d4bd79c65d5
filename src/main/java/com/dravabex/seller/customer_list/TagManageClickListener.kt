/*
 * Opens tag management on click, passing the fragment's mContext as it is, with no null check.
 */
package com.dravabex.seller.customer_list

import android.view.View

import com.dravabex.seller.activity.TagManageActivity

/**
 * 标签管理点击
 */
class TagManageClickListener(private val owner: DefaultCustomerFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        TagManageActivity.start(owner.mContext)
    }

}
