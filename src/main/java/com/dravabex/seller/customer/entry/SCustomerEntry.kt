/*
 * Wraps either a CustomerInfo record or a nullable header string as one item of a sectioned list
 * adapter.
 */
package com.dravabex.seller.customer.entry

import com.chad.library.adapter.base.entity.SectionEntity
import com.dravabex.seller.model.CustomerInfo

class SCustomerEntry : SectionEntity<CustomerInfo> {
    constructor(isHeader:Boolean,header:String?) : super(isHeader,header){
        this.header = header
    }

    constructor(t: CustomerInfo) : super(t)
}
