package com.fennovik.android.phone.table;

import com.fennovik.android.phone.data.ColumnConfig;

/** The refinancing table titles under the name these screens use. */
public class JyTableTitles extends ColumnConfig {
}
