package com.fennovik.android.phone.config;

/** The refinancing table titles under the name these screens use. */
public class ColumnConfig extends com.fennovik.android.phone.data.ColumnConfig {
}
