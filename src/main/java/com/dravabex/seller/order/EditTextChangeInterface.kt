/*
 * Declares a callback that reports an edited text value with its TextWatcher.
 */
package com.dravabex.seller.order

import android.text.TextWatcher

interface EditTextChangeInterface{
    fun onChanged(value:String,textWatcher:TextWatcher);
}
