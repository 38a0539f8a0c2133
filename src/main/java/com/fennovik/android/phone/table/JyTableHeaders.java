package com.fennovik.android.phone.table;

import com.fennovik.android.phone.data.RzrqTableHeaders;

/** The credit contract list's column titles under the name the My* list uses: {@link com.fennovik.android.phone.data.RzrqTableHeaders}. */
public class JyTableHeaders extends RzrqTableHeaders {
}
