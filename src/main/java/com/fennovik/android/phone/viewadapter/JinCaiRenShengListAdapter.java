/*
 * Shows a list of strings in single-TextView rows, using layout df by default or layout dg once
 * setKeyword has been called. Rows are recycled through an ItemViewHolder kept in each row's tag,
 * and every item must be a CharSequence because getView casts it for setText.
 */
package com.fennovik.android.phone.viewadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;

import java.util.List;

public class JinCaiRenShengListAdapter extends BaseAdapter {

	private Activity activity;
	private List items;
	private LayoutInflater inflater;

	private String keyword = "";
	private int mode;// 0-layout df; 1-layout dg, set by setKeyword

	/**
	 * Switching mode affects only rows inflated afterwards; rows already being recycled keep the
	 * layout they were built with.
	 */
	public final void setKeyword(String keyword) {
		this.mode = 1;
		this.keyword = keyword;
	}

	public JinCaiRenShengListAdapter(Context context, List items) {
		activity = (Activity) context;
		this.items = items;
	}

	/**
	 * Replaces the list without notifying the view, so the caller must trigger a redraw.
	 */
	public final void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		inflater = activity.getLayoutInflater();

		ItemViewHolder holder;

		if (convertView == null) {
			holder = new ItemViewHolder(this, (byte) 0);
			View ll;
			switch (this.mode) {
			case 0:
				ll = (LinearLayout) inflater.inflate(R.layout.df, parent, false);
				holder.text = (TextView) ll.findViewById(R.id.ng);
				break;
			case 1:
				ll = (LinearLayout) inflater.inflate(R.layout.dg, parent, false);
				holder.text = (TextView) ll.findViewById(R.id.ng);
				break;
			default:
				ll = convertView;
				break;
			}
			ll.setTag(holder);
			convertView = ll;
		}
		else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// Runs for both fresh and recycled rows, so a reused view always shows the current
		// position's text.
		holder.text.setText((CharSequence) items.get(position));

		return convertView;
	}

	private static final class ItemViewHolder {
		TextView text;

		ItemViewHolder(JinCaiRenShengListAdapter adapter, byte unused) {
		}
	}
}
