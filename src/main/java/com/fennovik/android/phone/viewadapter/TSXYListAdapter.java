/*
 * Lists the titles of a TSXYListResponse using the same row layout H as the home adapters. A
 * response with a count of zero or less is not stored, so getCount reports 0 and the list asks for
 * no rows.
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
import com.fennovik.common.protocol.trade.TSXYListResponse;

public class TSXYListAdapter extends BaseAdapter {

	private Activity activity;
	private TSXYListResponse data;
	private LayoutInflater inflater;

	public TSXYListAdapter(Context context, TSXYListResponse data) {
		activity = (Activity) context;
		if (data.count > 0) {
			this.data = data;
		}
	}

	@Override
	public int getCount() {
		// count sets the row count, so data.titles must hold at least count entries.
		return this.data == null ? 0 : this.data.count;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		inflater = activity.getLayoutInflater();

		TitleViewHolder holder = null;
		if (convertView == null) {
			holder = new TitleViewHolder(this, (byte) 0);
			LinearLayout LL = (LinearLayout) inflater.inflate(R.layout.H, parent, false);
			holder.title = (TextView) LL.findViewById(R.id.ng);

			LL.setTag(holder);
			convertView = LL;
		}
		else {
			holder = (TitleViewHolder) convertView.getTag();
		}

		// Only reached when data is stored, because an unstored response gives zero rows.
		holder.title.setText(this.data.titles[position]);

		return convertView;
	}

	static final class TitleViewHolder {
		TextView title;

		TitleViewHolder(TSXYListAdapter adapter, byte unused) {
		}
	}
}
