/*
 * Wraps either a CustomerListTable row or a nullable header string as one item of a sectioned list
 * adapter.
 */
package com.dravabex.seller.customer.entry

import com.chad.library.adapter.base.entity.SectionEntity
import com.dravabex.seller.database.table.CustomerListTable

class DefaultCustomerEntry : SectionEntity<CustomerListTable> {
    constructor(isHeader:Boolean,header:String?) : super(isHeader,header){
        this.header = header
    }

    constructor(t: CustomerListTable) : super(t)
}
