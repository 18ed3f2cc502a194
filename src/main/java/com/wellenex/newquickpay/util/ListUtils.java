package com.wellenex.newquickpay.util;

import java.util.List;

/**
 * Null-safe list checks: a null list counts as empty.
 */
public class ListUtils {

    /**
     * Null gives 0, so callers can loop to size without a null check.
     */
    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isEmpty(List<?> list) {
        return size(list) == 0;
    }
}
