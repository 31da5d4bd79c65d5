/*
 * Grouped search list item: it is either a group header built from a title string, or a row
 * wrapping a CustomerInfo with a type, an address-book flag and optional WeixinSearchInfo.
 */
package com.dravabex.seller.user_input.entry

import com.chad.library.adapter.base.entity.SectionEntity
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.user_input.entry.search.WeixinSearchInfo

/**
 * 微信搜索，带分组
 * */
class SearchInputSection : SectionEntity<CustomerInfo> {

    //根据此变量确定显示和加入不同操作用以
    var type: Int = 1
    var isAddressBook: Boolean = false
    var wexiSearch: WeixinSearchInfo? = null

    //非分组
    constructor(
        type: Int,
        customerInfo: CustomerInfo?,
        isAddressBook: Boolean = false
    ) : super(customerInfo) {
        // Header rows never reach this, so they keep type 1.
        this.type = type
        this.isAddressBook = isAddressBook
    }

    //带微信搜索信息
    constructor(
        type: Int = 0, t: WeixinSearchInfo?,
        customerInfo: CustomerInfo, isAddressBook: Boolean = false
    ) : super(customerInfo) {
        // Only this constructor sets the search info; other rows stay null.
        this.wexiSearch = t
        this.type = type
        this.isAddressBook = isAddressBook
    }

    //分组标题
    constructor(
        isHeader: Boolean,
        header: String
    ) : super(isHeader, header)
}
