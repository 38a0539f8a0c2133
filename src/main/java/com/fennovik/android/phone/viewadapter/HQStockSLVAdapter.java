/*
 * Feeds a two-part scrolling quote table: a fixed left part showing each row's number with column
 * 0 and column 1, and a scrollable right part holding columns 2 up to columnCount. The
 * ScrollListView base calls the create* methods to build the header and row containers, and
 * createHolder, createHeaderItem and createContentItem to build a row's cells into one holder.
 * bindItem later rewrites every cell of a holder from cells and cellColors. setData swaps in new
 * arrays and, like every constructor, stores the activity in the static
 * ScrollListView.hostActivity.
 */
package com.fennovik.android.phone.viewadapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;

import custom.android.widget.ScrollListView;
import custom.android.widget.ScrollListView.ScrollListViewAdapter;
import custom.android.widget.ViewHolder;

/**
 * 使用个ScrollListView的行情Adapter
 */
public class HQStockSLVAdapter extends ScrollListViewAdapter {

	private Activity activity;
	private Context context;
	private int columnCount;

	private LayoutInflater inflater;

	private String[] titles;
	/**
	 * Indexed as cells[row][column]; each row needs at least columnCount entries, since every bind
	 * reads all of them.
	 */
	private String[][] cells; // 数据
	/**
	 * Same shape as cells; only columns 2 and up are read, so entries for columns 0 and 1 are
	 * ignored.
	 */
	private int[][] cellColors; // 数据颜色
	/**
	 * Indexed by title index; a nonzero entry lets the button inside that title cell stay visible.
	 */
	private int[] hideFlags;
	/**
	 * Added to position + 1 to form the row number; every constructor leaves it at 1, so the first
	 * row shows 2.
	 */
	private int numberOffset;

	private View.OnClickListener clickListener;
	private AdapterView.OnItemClickListener itemClickListener;
	private AbsListView.OnScrollListener scrollListener;
	private View.OnCreateContextMenuListener contextMenuListener;

	private boolean showButtons;

	public HQStockSLVAdapter(Activity activity,
			String[] titles,
			int[] hideFlags,
			String[][] cells,
			int[][] cellColors,
			int columnCount,
			boolean showButtons,
			AdapterView.OnItemClickListener itemClickListener,
			AbsListView.OnScrollListener scrollListener,
			View.OnCreateContextMenuListener contextMenuListener,
			View.OnClickListener clickListener) {
		this.activity = activity;
		ScrollListView.hostActivity = this.activity;
		this.context = activity;

		this.itemClickListener = itemClickListener;
		this.scrollListener = scrollListener;
		this.contextMenuListener = contextMenuListener;
		this.clickListener = clickListener;

		this.inflater = LayoutInflater.from(context);

		this.titles = titles;
		this.hideFlags = hideFlags;
		// setData also sets numberOffset to 1 and refreshes the static host activity.
		this.setData(cells, cellColors, 1);

		this.columnCount = columnCount;
		this.showButtons = showButtons;
	}

	public HQStockSLVAdapter(Activity activity,
			String[] titles,
			String[][] cells,
			int[][] cellColors,
			int columnCount,
			AdapterView.OnItemClickListener itemClickListener) {
		// The byte argument only selects the private constructor; hideFlags, clickListener and
		// showButtons stay unset there, so every title button ends up hidden.
		this(activity, titles, cells, cellColors, columnCount, itemClickListener, (byte) 0);
		this.numberOffset = 1;
	}

	private HQStockSLVAdapter(Activity activity,
			String[] titles,
			String[][] cells,
			int[][] cellColors,
			int columnCount,
			AdapterView.OnItemClickListener itemClickListener,
			byte b) {
		this.numberOffset = 1;
		this.activity = activity;
		ScrollListView.hostActivity = this.activity;
		this.context = activity;

		this.itemClickListener = itemClickListener;
		scrollListener = null;
		contextMenuListener = null;

		this.inflater = LayoutInflater.from(context);

		this.titles = titles;
		setData(cells, cellColors, 1);

		this.columnCount = columnCount;
		this.showButtons = false;
	}

	@Override
	protected ListView createListView() {
		ListView listView;
		LinearLayout linearLayout = new LinearLayout(context);
		// The new LinearLayout only provides layout params for inflation; the list is not attached
		// to it.
		listView = (ListView) inflater.inflate(R.layout.aL, linearLayout, false);
		if(itemClickListener != null)
			listView.setOnItemClickListener(itemClickListener);
		if(scrollListener != null)
			listView.setOnScrollListener(scrollListener);
		if(contextMenuListener != null)
			listView.setOnCreateContextMenuListener(contextMenuListener);
		return listView;
	}

	@Override
	protected ViewGroup createHeaderContainer() {
		return (ViewGroup) inflater.inflate(R.layout.aA, null);
	}

	@Override
	protected ViewGroup createRowContainer() {
		return (ViewGroup) inflater.inflate(R.layout.aH, null);
	}

	@Override
	protected View createHeaderView() {
		// The container from createHeaderContainer serves only as the parent for layout params;
		// the header is returned unattached.
		LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.aB, createHeaderContainer(),
				false);
		RelativeLayout rlHeaderView = (RelativeLayout) inflater.inflate(R.layout.aC,
				headerView, false);
		TextView queryName = (TextView) rlHeaderView.findViewById(R.id.qc);
		// Only titles[0] goes in the fixed header; the other titles become the scrollable title
		// cells built in createContentView.
		queryName.setText(titles[0]);
		headerView.addView(rlHeaderView);
		return headerView;
	}

	@Override
	protected View createContentView() {
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.aA, null);

		// Starts at 1 because titles[0] is already in the fixed header; each cell's view id equals
		// its title index so the shared clickListener can tell which column was clicked.
		for(int i = 1; i < titles.length; i++) {
			LinearLayout llQueryButton = (LinearLayout) inflater.inflate(R.layout.aD, ll, false);
			ll.addView(llQueryButton);
			TextView queryName = (TextView) llQueryButton.findViewById(R.id.qb);
			queryName.setText(titles[i]);
			llQueryButton.setId(i);
			llQueryButton.setFocusable(true);
			llQueryButton.setOnClickListener(clickListener);
			// The button stays visible only when showButtons is true, hideFlags is non-null and
			// hideFlags[i] is nonzero; either check alone hides it.
			if(!showButtons) {
				Button button = (Button) llQueryButton.findViewById(R.id.aa);
				button.setVisibility(View.GONE);
			}
			if(hideFlags == null || hideFlags[i] == 0) {
				Button button = (Button) llQueryButton.findViewById(R.id.aa);
				button.setVisibility(View.GONE);
			}
		}
		return ll;
	}

	@Override
	protected View createHeaderItem(int position, ViewHolder holder) {
		HQStockViewHolder hsvh = (HQStockViewHolder) holder;
		LinearLayout itemLL = new LinearLayout(context);

		LinearLayout llHeaderItem = (LinearLayout) inflater.inflate(R.layout.aJ,
				itemLL, false);

		TextView tvNum = (TextView) llHeaderItem.findViewById(R.id.qs);
		tvNum.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Example: numberOffset 1, position 0 and cells[0][0] "600000" give "2.600000".
		tvNum.setText(String.format("%s.%s", numberOffset + position + 1,
				cells[position][0]));
		hsvh.textViews[0] = tvNum;

		TextView tvStkName = (TextView) llHeaderItem.findViewById(R.id.qt);
		tvStkName.setText(cells[position][1]);
		hsvh.textViews[1] = tvStkName;

		return llHeaderItem;
	}

	@Override
	protected View createContentItem(int position, ViewHolder holder) {
		HQStockViewHolder hsvh = (HQStockViewHolder) holder;
		LinearLayout llContentItem = (LinearLayout) inflater.inflate(R.layout.aI, null);

		// Scrollable cells start at column 2 because columns 0 and 1 live in the fixed header
		// item; the holder slots filled here match the indexes bindItem uses.
		for(int columnId = 2; columnId < columnCount; columnId++) {
			TextView tv = (TextView) inflater.inflate(R.layout.aK, llContentItem, false);
			llContentItem.addView(tv);
			tv.setText(cells[position][columnId]);
			tv.setTextColor(cellColors[position][columnId]);
			hsvh.textViews[columnId] = tv;
		}

		return llContentItem;
	}

	@Override
	protected void bindItem(int position, ViewHolder holder) {
		HQStockViewHolder hsvh = (HQStockViewHolder) holder;
		for (int columnId = 0; columnId < columnCount; columnId++) {
			if(columnId == 0) {
				hsvh.textViews[columnId].setText(String.format("%s.%s", numberOffset + position + 1, cells[position][columnId]));
			} else {
				hsvh.textViews[columnId].setText(cells[position][columnId]);
			}
			// Columns 0 and 1 keep the color from their layout.
			if(columnId >= 2){ //从第三列起才设置颜色
				hsvh.textViews[columnId].setTextColor(cellColors[position][columnId]);
			}
		}
	}

	/** 设置数据 **/
	public void setData(String[][] cells, int[][] cellColors, int numberOffset) {
		// Only the references are stored; this method does not call notifyDataSetChanged.
		this.numberOffset = numberOffset;
		this.cells = cells;
		this.cellColors = cellColors;
		ScrollListView.hostActivity = this.activity;
	}

	@Override
	protected ViewHolder createHolder() {
		HQStockViewHolder hsvh = new HQStockViewHolder();
		// One slot per column; createHeaderItem fills 0 and 1 and createContentItem fills 2 up to
		// columnCount - 1.
		hsvh.textViews = new TextView[columnCount];
		return hsvh;
	}

	public String[][] getData() {
		return this.cells;
	}

	public String[] getTitles() {
		return this.titles;
	}

	@Override
	public int getCount() {
		// Row count comes straight from cells, so cells must be set before the list asks for its
		// count.
		return this.cells.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	/** The text views of one row, by column. */
	static final class HQStockViewHolder extends ViewHolder {
		TextView[] textViews;
	}
}
