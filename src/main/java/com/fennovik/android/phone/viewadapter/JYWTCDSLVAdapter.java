/*
 * Feeds a two-part scrolling table to ScrollListViewAdapter: column 0 of each row is built as a
 * separate header item, and columns 1 onward are built as a content item. createHeaderView and
 * createContentView build the matching header strips. Row text comes from cells[row][col] and text
 * colors from colors[row][col], indexed by row up to getCount and by column up to columnCount.
 * createHolder sizes each CellViewHolder to columnCount TextViews; the two create methods fill
 * them, and bindItem rewrites them with a row's current cells. The same touch listener goes on the
 * ListView and on the content header strip.
 */
package com.fennovik.android.phone.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;

import custom.android.widget.ScrollListView.ScrollListViewAdapter;
import custom.android.widget.ViewHolder;

/**
 * 表格形式的交易类委托簿
 */
public class JYWTCDSLVAdapter extends ScrollListViewAdapter {

	private static LayoutInflater inflater;
	private Context context;
	private int columnCount;

	private String[] headers;
	private String[][] cells;
	private int[][] colors;

	// 单击行回调
	private AdapterView.OnItemClickListener itemClickListener;
	// 长按行回调
	private View.OnCreateContextMenuListener contextMenuListener;
	// Touch回调
	private View.OnTouchListener touchListener;

	@Override
	public int getCount() {
		// With no cells yet the table is empty rather than failing on a null array.
		return (cells == null) ? 0 : cells.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	protected final View createContentItem(int position, ViewHolder holder) {
		CellViewHolder viewHolder = (CellViewHolder) holder;

		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.aI, null);

		// Starts at 1 because column 0 lives in the header item; e.g. columnCount 4 adds three
		// TextViews for cells[position][1..3].
		for (int i = 1; i < columnCount; i++) {
			TextView textView = (TextView) inflater.inflate(R.layout.aK, ll, false);
			ll.addView(textView);
			textView.setText(cells[position][i]);
			textView.setTextColor(colors[position][i]);
			viewHolder.textViews[i] = textView;
		}
		return ll;
	}

	@Override
	protected final ListView createListView() {
		LinearLayout ll = new LinearLayout(context);
		ListView lv = (ListView) inflater.inflate(R.layout.ci, ll, false);

		// The click and context-menu listeners are attached only when set, while touchListener
		// below is applied even when null.
		if (itemClickListener != null) {
			lv.setOnItemClickListener(itemClickListener);
		}
		if (contextMenuListener != null) {
			lv.setOnCreateContextMenuListener(contextMenuListener);
		}
		lv.setOnTouchListener(touchListener);
		return lv;
	}

	@Override
	protected final View createHeaderView() {
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.bZ, null);

		TextView tv = (TextView) inflater.inflate(R.layout.cb, ll, false);
		tv.setText(headers[0]);
		ll.addView(tv);

		return ll;
	}

	@Override
	protected final View createHeaderItem(int position, ViewHolder holder) {
		CellViewHolder viewHolder = (CellViewHolder) holder;

		LinearLayout llParent = new LinearLayout(context);
		// Inflating against llParent without attaching gives llChild LinearLayout layout params
		// while leaving it parentless, so it can be returned and added elsewhere.
		LinearLayout llChild = (LinearLayout) inflater.inflate(R.layout.cf, llParent, false);
		TextView textView = (TextView) llChild.findViewById(R.id.qs);
		textView.setText(cells[position][0]);
		viewHolder.textViews[0] = textView;

		return llChild;
	}

	@Override
	protected final View createContentView() {
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.bZ, null);

		// Bounded by headers.length, not columnCount, so header columns line up with row columns
		// only when the two are equal.
		for (int i = 1; i < headers.length; i++) {
			TextView tv = (TextView) inflater.inflate(R.layout.cd, ll, false);
			ll.addView(tv);
			tv.setText(headers[i]);
		}
		ll.setOnTouchListener(touchListener);
		return ll;
	}

	@Override
	protected final void bindItem(int position, ViewHolder holder) {
		CellViewHolder viewHolder = (CellViewHolder) holder;

		// Rewrites every slot 0..columnCount-1, so each must already hold a view from
		// createHeaderItem (slot 0) or createContentItem (slots 1 on).
		for (int i = 0; i < columnCount; i++) {
			viewHolder.textViews[i].setText(cells[position][i]);
			// Column 0 never gets a color, matching createHeaderItem, which sets only its text.
			if (i > 0)
				viewHolder.textViews[i].setTextColor(colors[position][i]);
		}
	}

	@Override
	protected final ViewGroup createHeaderContainer() {
		return (ViewGroup) inflater.inflate(R.layout.bZ, null);
	}

	@Override
	protected final ViewGroup createRowContainer() {
		return (ViewGroup) inflater.inflate(R.layout.cg, null);
	}

	@Override
	protected final ViewHolder createHolder() {
		CellViewHolder viewHolder = new CellViewHolder();
		// One slot per column, shared by the header item and the content item of the same row.
		viewHolder.textViews = new TextView[columnCount];
		return viewHolder;
	}

	static final class CellViewHolder extends ViewHolder {
		TextView[] textViews;
	}
}
