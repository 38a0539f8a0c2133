package com.fennovik.android.phone.columns;

/** The refinancing table titles under the name these screens use. */
public class JYColumnConfig extends com.fennovik.android.phone.data.ColumnConfig {
}
