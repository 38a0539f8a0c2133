package com.fennovik.base.util;

/** The old screens' name for the shared date helpers. */
public class DateUtils extends com.fennovik.commons.lang.DateUtils {
}
