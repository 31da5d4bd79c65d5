/*
 * Orders customer entries by LanguageConvent.getFirstChar of the remark, or of the name when the
 * remark is empty.
 */
package com.dravabex.seller.customer_list

import android.text.TextUtils

import com.dravabex.seller.customer.entry.SCustomerEntry
import com.dravabex.seller.utils.LanguageConvent

// 比较两个字符串大小
object CustomerEntryComparator : Comparator<SCustomerEntry> {

    override fun compare(o1: SCustomerEntry, o2: SCustomerEntry): Int {
        val l1 = LanguageConvent.getFirstChar(if (TextUtils.isEmpty(o1.t.remark)) o1.t.name else o1.t.remark)
        val l2 = LanguageConvent.getFirstChar(if (TextUtils.isEmpty(o2.t.remark)) o2.t.name else o2.t.remark)
        // Only first characters are compared, so entries sharing one compare as equal and return
        // 0.
        return l1.compareTo(l2)
    }

}
