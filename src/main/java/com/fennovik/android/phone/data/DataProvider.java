package com.fennovik.android.phone.data;

import com.fennovik.android.phone.menu.MenuData;

/** The trade menu titles and table headers, under the name most trade screens use. */
public class DataProvider extends MenuData {
}
