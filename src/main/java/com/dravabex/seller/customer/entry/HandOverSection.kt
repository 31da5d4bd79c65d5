/*
 * Wraps either a HandOverInfo record or a header string as an item of a sectioned list.
 */
package com.dravabex.seller.customer.entry

import com.chad.library.adapter.base.entity.SectionEntity

class HandOverSection:SectionEntity<HandOverInfo> {
    constructor(t: HandOverInfo) : super(t){
        // Item rows get an empty header string instead of no header.
        header = ""
    }
    constructor(isHeader:Boolean,header:String) : super(isHeader,header){
        this.header = header
    }
}
