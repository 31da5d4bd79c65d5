/*
 * Wraps new customers as list rows, each either a header with a title or one customer item.
 */
package com.dravabex.seller.customer.entry.new_add

import com.chad.library.adapter.base.entity.SectionEntity

class NewAddCustomerSection : SectionEntity<NewAddCustomerInfo> {

    constructor(isHeader: Boolean, header: String) : super(isHeader, header) {
        this.header = header
    }

    /**
     * Item rows get an empty header string rather than none.
     */
    constructor(t: NewAddCustomerInfo) : super(t) {
        this.header = ""
    }

}
