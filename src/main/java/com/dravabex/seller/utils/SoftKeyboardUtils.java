/*
 * Hides or shows the soft keyboard through the InputMethodManager looked up from the given view's
 * context.
 */
package com.dravabex.seller.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SoftKeyboardUtils {

    private SoftKeyboardUtils() {
    }

    /**
     * 关闭软键盘，view 为窗口中的任意一个 View
     */
    public static void closeSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding works on the window token, which is why any view in the window will do.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 让 view 获取焦点并弹出软键盘
     */
    public static void showSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focusability is set first because requestFocus fails on a view that cannot take focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks this as a request the user did not make directly, so the system
            // may decline it.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
