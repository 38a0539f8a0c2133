package com.fennovik.util.text;

/** The deal query form's name for the shared date helpers. */
public class DateUtils extends com.fennovik.commons.lang.DateUtils {
}
