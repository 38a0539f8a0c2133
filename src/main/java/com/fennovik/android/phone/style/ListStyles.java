package com.fennovik.android.phone.style;

import com.fennovik.android.phone.data.ColumnConfig;

/** The refinancing table titles under the name these screens use. */
public class ListStyles extends ColumnConfig {
}
