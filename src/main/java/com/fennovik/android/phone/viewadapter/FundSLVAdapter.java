/*
 * Feeds a two-part table to ScrollListViewAdapter: column 0 of each row and headers[0] go into a
 * fixed part, while columns 1 to columnCount-1 and the remaining headers go into a part that
 * scrolls sideways. createHolder sizes an SLVRowHolder whose cells createHeaderItem (column 0) and
 * createContentItem (the rest) fill, and bindItem later refreshes them. setSelectedItem and
 * notifyDataSetChanged drive the selectionChanged flag that bindItem uses to paint the selected
 * row blue and the others white, and setData replaces the table and clears the selection.
 */
package com.fennovik.android.phone.viewadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.commons.log.Logger;

import custom.android.widget.ScrollListView;
import custom.android.widget.ScrollListView.ScrollListViewAdapter;
import custom.android.widget.ViewHolder;

public class FundSLVAdapter extends ScrollListViewAdapter {
	private String[][] data;// 列表数据
	/**
	 * Text colours per row and column, the same shape as data; column 0's colour is applied only
	 * when its cell is created.
	 */
	private int[][] colors;
	private LayoutInflater inflater;
	private String[] headers;// 表头文字
	private AdapterView.OnItemClickListener itemClickListener;
	private View.OnCreateContextMenuListener contextMenuListener;
	private AbsListView.OnScrollListener scrollListener;
	private int selectedItem = -1;
	private int lastItemId;
	/**
	 * Set by setSelectedItem; bindItem and notifyDataSetChanged keep it true only while
	 * selectedItem is 0 or more.
	 */
	private boolean selectionChanged;
	private int columnCount;
	private int startColumn;
	private Context context;
	private Activity activity;

	public FundSLVAdapter(Activity activity, String[] headers, String[][] data,
	        int[][] colors, int columnCount) {
		this(activity, headers, data, colors, columnCount, null, null);
		startColumn = 0;
	}

	/**
	 * 参数定义：<br>
	 * activity：上下文对象. <br>
	 * headers：表头文字. <br>
	 * data：列表的数据.<br>
	 * colors：数据的颜色定义. <br>
	 * columnCount：列表的列数.<br>
	 * onItemClickListener：列表项的点击事件函数.<br>
	 * scrollListener：列表项的滚动事件函数.<br>
	 */
	public FundSLVAdapter(Activity activity, String[] headers, String[][] data,
	        int[][] colors, int columnCount,
	        AdapterView.OnItemClickListener onItemClickListener,
	        AbsListView.OnScrollListener scrollListener) {
		startColumn = 0;
		selectionChanged = false;
		this.activity = activity;
		context = activity;
		itemClickListener = onItemClickListener;
		contextMenuListener = null;
		this.scrollListener = scrollListener;

		inflater = LayoutInflater.from(context);
		this.headers = headers;
		// setData only stores data, colours and the host activity, so it can run before
		// columnCount is assigned.
		setData(data, colors);
		this.columnCount = columnCount;
	}

	@Override
	protected View createContentItem(int position, ViewHolder holder) {
		SLVRowHolder slvholder = (SLVRowHolder) holder;
		LinearLayout row = (LinearLayout) inflater.inflate(R.layout.db, null);
		// Starts at 1 because column 0 is built by createHeaderItem in the fixed part; data and
		// colors rows need columnCount entries.
		for (int i = 1; i < columnCount; i++) {
			TextView cell = (TextView) inflater.inflate(R.layout.ae, row, false);
			row.addView(cell);
			cell.setText(data[position][i]);
			cell.setTextColor(colors[position][i]);
			slvholder.cells[i] = cell;
		}
		return row;
	}

	@Override
	protected ListView createListView() {
		LinearLayout d = new LinearLayout(context);
		ListView listview = (ListView) inflater
		        .inflate(R.layout.ci, d, false);
		if (itemClickListener != null) {
			listview.setBackgroundColor(Color.WHITE);
			listview.setOnItemClickListener(itemClickListener);
		}
		if (contextMenuListener != null) {
			listview.setOnCreateContextMenuListener(contextMenuListener);
		}
		if (scrollListener != null) {
			listview.setOnScrollListener(scrollListener);
		}
		// touchListener is already set here, because field initializers run before any constructor
		// body.
		listview.setOnTouchListener(touchListener);
		return listview;
	}

	public void setSelectedItem(int selectedItem) {
		Logger.getInstance().info("myWidget",
				String.format("JYSLVAdapter.setSelectedItem(%s)", selectedItem));
		this.selectedItem = selectedItem;
		selectionChanged = true;
	}

	public void setData(String[][] data, int[][] colors) {
		selectedItem = -1;
		this.data = data;
		this.colors = colors;
		// Also publishes the activity to ScrollListView through a static field, which every
		// instance shares.
		ScrollListView.hostActivity = activity;
	}

	@Override
	protected View createHeaderItem(int position, ViewHolder holder) {
		SLVRowHolder slvholder = (SLVRowHolder) holder;
		LinearLayout d = new LinearLayout(context);
		LinearLayout column = (LinearLayout) inflater.inflate(R.layout.ad, d,
		        false);
		TextView cell = (TextView) column.findViewById(R.id.qs);
		cell.setTextColor(colors[position][0]);
		cell.setText(data[position][0]);
		slvholder.cells[0] = cell;
		Logger.getInstance().debug("text:::", "" + data[position][0]);
		slvholder.cells[0] = cell;
		return column;
	}

	@Override
	protected View createHeaderView() {
		LinearLayout d = (LinearLayout) inflater
		        .inflate(R.layout.Z, null);
		TextView column = (TextView) inflater.inflate(R.layout.aa, d,
		        false);
		// Only the first header text goes in the fixed part; createContentView adds the rest.
		column.setText(headers[0]);
		d.addView(column);
		return d;
	}

	@Override
	protected View createContentView() {
		LinearLayout row = (LinearLayout) inflater
		        .inflate(R.layout.Z, null);
		for (int i = 1; i < headers.length; i++) {
			TextView col = (TextView) inflater
			        .inflate(R.layout.ab, row, false);
			row.addView(col);
			col.setText(headers[i]);
		}
		row.setOnTouchListener(touchListener);
		return row;
	}

	@Override
	protected void bindItem(int position, ViewHolder holder) {
		SLVRowHolder slvholder = (SLVRowHolder) holder;
		// Example: after setSelectedItem(2), binding row 2 paints all its cells blue and any other
		// row's cells white; after setData clears the selection to -1, backgrounds are left as
		// they were.
		for (int i = 0; i < columnCount; i++) {

			if (selectionChanged && (selectedItem >= 0)) {
				if (position == selectedItem) {
					slvholder.cells[i].setBackgroundColor(Color.BLUE);
				} else {
					slvholder.cells[i].setBackgroundColor(Color.WHITE);
				}
			}
			slvholder.cells[i].setText(data[position][i]);
			// Column 0 keeps the colour set in createHeaderItem; only scrolling cells get their
			// colour refreshed.
			if (i > 0) {
				slvholder.cells[i].setTextColor(colors[position][i]);
			}
		}

		// Kept set while a row is selected, so every bound row gets its background repainted.
		selectionChanged = selectedItem >= 0;
	}

	@Override
	protected ViewGroup createHeaderContainer() {
		return (ViewGroup) inflater.inflate(R.layout.Z, null);
	}

	@Override
	protected ViewGroup createRowContainer() {
		return (ViewGroup) inflater.inflate(R.layout.ac, null);
	}

	@Override
	protected ViewHolder createHolder() {
		SLVRowHolder holder = new SLVRowHolder();
		// One slot per column, so columnCount must match the number of cells the create methods
		// fill.
		holder.cells = new TextView[columnCount];
		return holder;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as the item, boxed as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Records the last requested position in lastItemId before returning it as the id.
		lastItemId = position;
		return lastItemId;
	}

	private View.OnTouchListener touchListener = new SLVTouchListener(this);

	@Override
	public void notifyDataSetChanged() {
		// Kept set while a row is selected, so that rebinding repaints backgrounds.
		selectionChanged = selectedItem >= 0;
		super.notifyDataSetChanged();
	}

	/** The cells of one row: column 0 in the fixed part, the others in the scrolling part. */
	static final class SLVRowHolder extends ViewHolder {
		TextView[] cells;
	}

	/** Touches go on to the list and ScrollListView, which scroll the columns. */
	static final class SLVTouchListener implements View.OnTouchListener {
		SLVTouchListener(FundSLVAdapter adapter) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	}
}
