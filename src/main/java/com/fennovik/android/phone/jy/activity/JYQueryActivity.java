package com.fennovik.android.phone.jy.activity;

import com.fennovik.android.phone.viewadapter.JYSLVAdapter;

import custom.android.widget.ScrollListView;

/**
 * 涉及到查询的基类
 */
public class JYQueryActivity extends JYBaseActivity {
	/** 结果列表添加 */
	public ScrollListView resultListView;
	public JYSLVAdapter resultAdapter;
	public int rowCount = 16;
	public int colCount = 16;
	public String[][] contentArray;
	public int[][] stateArray;

	/**
	 * Replaces the field defaults of 16 with 12, and subclasses overwrite them again. The arrays
	 * start with zero rows.
	 */
	public JYQueryActivity()
	{
		super();
		rowCount = 12;
		colCount = 12;
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
	}
	
	/**
	 * Needs resultAdapter, which a subclass sets in loadData.
	 */
	public void refreshData(String[][] content, int[][] state) {
		resultAdapter.setData(content, state);
		resultAdapter.notifyDataSetInvalidated();
	}
	
	@Override
	protected void initView() {
		super.initView();
		titleRightButton.setText("重查");
	}


	/** The row and column widths of the table, as the refinancing query screens size them. */
	protected int rowSize, colSize;

	/** refreshData under the name the special-margin position list overrides. */
	public void setTableData(String[][] content, int[][] state) {
		refreshData(content, state);
	}
}
