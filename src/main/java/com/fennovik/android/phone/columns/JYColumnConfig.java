package com.fennovik.android.phone.columns;

import com.fennovik.android.phone.data.ColumnConfig;

/** The refinancing table titles under the name these screens use. */
public class JYColumnConfig extends ColumnConfig {
}
