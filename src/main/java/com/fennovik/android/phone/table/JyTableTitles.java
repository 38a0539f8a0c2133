package com.fennovik.android.phone.table;

/** The refinancing table titles under the name these screens use. */
public class JyTableTitles extends com.fennovik.android.phone.data.ColumnConfig {
}
