/*
 * Base for fund query screens that show reply rows in a scrolling table. Subclasses set the list
 * view and adapter, and refreshData swaps new text and colour tables into the adapter. The two
 * static helpers turn a holdings or orders reply into a fixed-width text table with a matching
 * all-black colour table.
 */
package com.fennovik.android.phone.jj.activity;

import android.graphics.Color;

import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.protocol.fund.FundShareMsg;
import com.fennovik.common.protocol.msg.EntrustMsg;

import custom.android.widget.ScrollListView;

import java.util.Arrays;

public class FundQueryActivity extends FundBaseActivity {
	protected int columnCount = 16;
	protected int columnWidth = columnCount;

	protected String[][] cellTexts;
	protected int[][] cellColors;
	public ScrollListView listView;
	public FundSLVAdapter listAdapter;

	/**
	 * Width 12 here replaces the field defaults of 16, and both tables start with zero rows.
	 */
	public FundQueryActivity() {
		super();
		columnCount = 12;
		columnWidth = 12;
		cellTexts = new String[0][columnCount];
		cellColors = new int[0][columnWidth];
	}

	public final void refreshData(String[][] cellTexts, int[][] cellColors) {
		// Needs listAdapter to be set first; invalidating makes the list rebuild every row from
		// the new arrays.
		listAdapter.setData(cellTexts, cellColors);
		listAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void finishDirect() {
		super.finishDirect();
	}

	/** The holdings as table rows of the given width (empty cells past the reply's columns), in black. */
	static String[][] shareRows(FundShareMsg m, int width, int[][][] colors) {
		// colors is an out parameter whose first slot receives the colour table. Short rows keep
		// "" at the end and long rows are cut: with width 12, a 15-column row keeps columns 0 to
		// 11.
		String[][] cells = new String[m.count][width];
		colors[0] = new int[m.count][width];
		for (int i = 0; i < m.count; i++) {
			Arrays.fill(cells[i], "");
			String[] row = m.row(i);
			System.arraycopy(row, 0, cells[i], 0, Math.min(width, row.length));
			Arrays.fill(colors[0][i], Color.BLACK);
		}
		return cells;
	}

	/** The orders as table rows of the given width (empty cells past the reply's columns), in black. */
	static String[][] entrustRows(EntrustMsg m, int width, int[][][] colors) {
		// Same shaping as shareRows, applied to an orders reply.
		String[][] cells = new String[m.count][width];
		colors[0] = new int[m.count][width];
		for (int i = 0; i < m.count; i++) {
			Arrays.fill(cells[i], "");
			String[] row = m.row(i);
			System.arraycopy(row, 0, cells[i], 0, Math.min(width, row.length));
			Arrays.fill(colors[0][i], Color.BLACK);
		}
		return cells;
	}
}
