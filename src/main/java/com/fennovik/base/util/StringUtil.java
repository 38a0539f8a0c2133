package com.fennovik.base.util;

import com.fennovik.commons.lang.StringUtils;

/** The old screens' second name for the string helpers (see com.fennovik.commons.lang.StringUtils). */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }
}
