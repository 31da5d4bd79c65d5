package com.dravabex.seller.user_input.entry

import com.dravabex.seller.model.CustomerInfo

//记录客户基本内容
class CustomerSectionEntry(val title: String, val list: MutableList<CustomerInfo> = ArrayList())
