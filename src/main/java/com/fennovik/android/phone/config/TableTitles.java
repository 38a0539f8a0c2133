package com.fennovik.android.phone.config;

/** The refinancing table titles under the name these screens use. */
public class TableTitles extends com.fennovik.android.phone.data.ColumnConfig {
}
