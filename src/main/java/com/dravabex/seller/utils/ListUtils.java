/*
 * Null-safe emptiness check for lists, so callers need no separate null test.
 */
package com.dravabex.seller.utils;

import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    /**
     * 列表为 null 或者没有元素
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
