package com.fennovik.android.phone.table;

/** The credit contract list's column titles under the name the My* list uses: {@link com.fennovik.android.phone.data.RzrqTableHeaders}. */
public class JyTableHeaders extends com.fennovik.android.phone.data.RzrqTableHeaders {
}
