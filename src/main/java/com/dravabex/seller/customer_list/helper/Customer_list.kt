/*
 * Sorts customer entries by a one-letter key taken from each entry's remark, or from its name when
 * the remark is empty, and can scroll a RecyclerView to a given adapter position. The sort
 * compares keys built by getFirstChar and puts every "#" key after all letter keys. The scroll
 * helper reads the visible range from the first and last attached children, then either animates
 * or jumps.
 */
package com.dravabex.seller.customer_list.helper

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.seller.customer.entry.DefaultCustomerEntry
import com.dravabex.seller.utils.LanguageConvent
import java.util.Collections
import java.util.regex.Pattern

/**
 * Null or empty input returns a single space; otherwise the key is the first character of
 * LanguageConvent.getPinYin's result when that is an ASCII letter, and "#" otherwise.
 */
private fun getFirstChar(name: String?): String {
    val ret: String
    if (name != null && name.isNotEmpty()) {
        val pinYin = LanguageConvent.getPinYin(name)
        val firstChar = "" + pinYin[0]
        val p = Pattern.compile("[a-zA-Z]")
        ret = if (p.matcher(firstChar).matches()) {
            "" + firstChar
        } else {
            "#"
        }
    } else {
        // A space sorts below every letter with compareTo, so entries with no remark or name come
        // first, ahead of the letter keys, and not in the "#" group.
        ret = " "
    }
    return ret
}

/**
 * 对数据进行排序
 */
fun sortCustomerList(customers: List<DefaultCustomerEntry>) {
    // Sorts the caller's list in place, and both keys are rebuilt on every comparison, so
    // getPinYin runs again each time.
    Collections.sort(customers) { customer1, customer2 ->
        val key1: String = getFirstChar(if (TextUtils.isEmpty(customer1.t.remark)) customer1.t.name else customer1.t.remark)
        val key2: String = getFirstChar(if (TextUtils.isEmpty(customer2.t.remark)) customer2.t.name else customer2.t.remark)
        // For example, the keys "b", "#" and "A" end up ordered "A", "b", "#": letters are
        // compared ignoring case, and two "#" keys count as equal.
        when {
            key1 == "#" && key2 != "#" -> {
                return@sort 1
            }
            key1 != "#" && key2 == "#" -> {
                return@sort -1
            }
            else -> {
                return@sort key1.compareTo(key2, true)
            }
        }

    }
}

/**
 * RecyclerView 移动到当前位置，
 * @param mIndex  想要移动到的位置
 */
private fun smoothMoveToPosition(mIndex: Int, customRecyclerView: RecyclerView) {
    // These are the adapter positions of the first and last children currently laid out.
    val firstItem = customRecyclerView.getChildLayoutPosition(customRecyclerView.getChildAt(0))
    val lastItem = customRecyclerView.getChildLayoutPosition(customRecyclerView.getChildAt(customRecyclerView.childCount - 1))
    when {
        mIndex < 0 -> {
            customRecyclerView.scrollToPosition(0)
        }
        mIndex < firstItem -> {
            customRecyclerView.scrollToPosition(mIndex)
        }
        // For example, with first visible position 10 and mIndex 13, child 3 is used, and
        // scrolling by its top brings it to the top edge.
        mIndex <= lastItem -> {
            val movePosition = mIndex - firstItem
            if (movePosition >= 0 && movePosition < customRecyclerView.childCount) {
                val top = customRecyclerView.getChildAt(movePosition).top
                customRecyclerView.smoothScrollBy(0, top)
            }
        }
        else -> {
            // Targets past the visible range jump without animation.
            customRecyclerView.scrollToPosition(mIndex)
        }
    }
}

private fun initScroll(list: List<DefaultCustomerEntry>) {

}
