package com.fennovik.android.phone.style;

/** The refinancing table titles under the name these screens use. */
public class ListStyles extends com.fennovik.android.phone.data.ColumnConfig {
}
