package com.fennovik.lib.util;

/** The date helpers under the name the credit order query imports. */
public class DateUtils extends com.fennovik.commons.lang.DateUtils {
}
