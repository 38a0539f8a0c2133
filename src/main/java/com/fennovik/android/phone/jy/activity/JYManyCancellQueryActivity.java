/*
 * Base screen for a cancellations list: updateCells gives the string cells and the per-cell
 * background colours to listAdapter, then invalidates the list so it redraws. The title's right
 * button reads "重查".
 */
package com.fennovik.android.phone.jy.activity;

import com.fennovik.android.phone.viewadapter.JYSLV_Many_Cancellations_Adapter;

import custom.android.widget.ScrollListView;

public class JYManyCancellQueryActivity extends JYBaseActivity{

    protected int rowCount = 16;
    protected int columnCount = 16;
    protected String[][] stringCells;
    protected int[][] intCells;

	public ScrollListView listView;
	public JYSLV_Many_Cancellations_Adapter listAdapter;

	public JYManyCancellQueryActivity() {
		rowCount = 12;
		columnCount = 12;
		// Both arrays start with zero rows; 12 is only the length each row would have.
		stringCells = new String[0][rowCount];
		intCells = new int[0][columnCount];
	}

	public final void updateCells(String[][] strCells, int[][] bgColor)
	{
	    listAdapter.setData(strCells, bgColor);
	    listAdapter.notifyDataSetInvalidated();
	}

	@Override
	protected void initView() {
		super.initView();
		titleRightButton.setText("重查");
	}
	
	
}
