/*
 * On pull-to-refresh, asks the fragment's view model to refresh with the request parameters the
 * fragment builds at that moment.
 */
package com.dravabex.seller.customer_list

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * 刷新
 */
class RefreshListener(private val owner: DefaultCustomerFragment) : OnRefreshListener {
    override fun onRefresh(it: RefreshLayout) {
        owner.mCustomerViewModel.refresh(owner.requestParams())
    }

}
