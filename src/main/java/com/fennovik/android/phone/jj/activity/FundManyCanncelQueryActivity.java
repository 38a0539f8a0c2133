/*
 * Base screen for a multi-cancellation table; it keeps the list, its adapter and the cell text and
 * colour arrays, and updateData swaps new arrays into the adapter.
 */
package com.fennovik.android.phone.jj.activity;

import com.fennovik.android.phone.viewadapter.JYSLV_Many_Cancellations_Adapter;

import custom.android.widget.ScrollListView;

public class FundManyCanncelQueryActivity extends FundBaseActivity {

    protected     ScrollListView listView;
    protected     JYSLV_Many_Cancellations_Adapter adapter;
	protected              int columnCount = 16;
	protected              int rowCount    = 16;
	protected String[][] cellTexts;
	protected    int[][] cellColors;

	public FundManyCanncelQueryActivity() {
		// The field initialisers run before this body, so 12 replaces 16 before the empty arrays
		// are sized.
		columnCount = 12;
		rowCount    = 12;
		cellTexts = new String[0][columnCount];
		cellColors = new int[0][rowCount];
	}

    public final void updateData(String[][] tabletext, int[][] colors) {
    	adapter.setData(tabletext, colors);
    	adapter.notifyDataSetInvalidated();
    }

}
