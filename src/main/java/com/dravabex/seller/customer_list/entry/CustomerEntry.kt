package com.dravabex.seller.customer_list.entry

import com.dravabex.common.base.BaseResponse

//  客户账号信息
data class CustomerEntry(
    override val data: CustomerDetailsInfo
) : BaseResponse()
