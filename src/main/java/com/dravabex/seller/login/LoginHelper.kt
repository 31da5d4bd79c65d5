/*
 * Helpers for phone-number input. One strips formatting from a number, and the other keeps an
 * EditText spaced as "3 4 4" digits while the user types or deletes.
 */
package com.dravabex.seller.login

import android.widget.EditText

import java.util.regex.Pattern

fun loginFormatPhoneNum(phoneNum: String): String {
    // Removes every "+86" occurrence and every non-digit, so "+86 138-0013" becomes "1380013".
    var matcher = Pattern.compile("(\\+86)|[^0-9]").matcher(phoneNum)
    return matcher.replaceAll("")
}

/**
 * A count of 0 is treated as a deletion and 1 as one typed character. For example, typing "4"
 * after "138" gives "1384", which becomes "138 4". When flag is false, only the first space is
 * handled.
 */
fun loginAddASpace(count: Int, s: CharSequence, view: EditText, flag: Boolean = true) {
    var sLength = s.toString().length
    if (count == 0) {
        // 删除时去掉第一个空格
        if (sLength == 4) {
            view.setText(s.subSequence(0, 3))
        }
        // 删除时去掉第二个空格
        if (flag && sLength == 9) {
            view.setText(s.subSequence(0, 8))
        }
    }
    if (count == 1) {
        // 手机号加空格
        if (sLength == 4) {
            view.setText(s.subSequence(0, 3).toString() + " " + s.subSequence(3, sLength))
        }
        // 手机号加第二个空格
        if (flag && sLength == 9) {
            view.setText(
                s.subSequence(0, 8).toString() + " " + s.subSequence(
                    8,
                    sLength
                )
            )
        }
    }
}
