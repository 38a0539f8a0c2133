package com.fennovik.util.text;

/** The date helpers under the name the credit deal query imports. */
public class DateUtils extends com.fennovik.commons.lang.DateUtils {
}
