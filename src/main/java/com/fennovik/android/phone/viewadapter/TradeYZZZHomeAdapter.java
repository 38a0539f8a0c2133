/*
 * Shows a trade menu where row i shows titles[i], and shows its icon only when
 * KActivityMgr.hasBadge reports true for types[i]. titles alone sets the row count, so types must
 * be at least as long. Rows are recycled through a holder kept in each row's tag.
 */
package com.fennovik.android.phone.viewadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;

public class TradeYZZZHomeAdapter extends BaseAdapter {

	private Activity activity;
	private String[] titles;
	private int[] types;

	private LayoutInflater inflater;

	public TradeYZZZHomeAdapter(Context context, String[] titles, int[] types) {
		activity = (Activity) context;
		this.titles = titles;
		this.types = types;
	}

	@Override
	public int getCount() {
		return titles.length;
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

		// Fetched on every call from the Activity that the constructor casts the Context to.
		inflater = activity.getLayoutInflater();

		TradeHomeViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new TradeHomeViewHolder(this, (byte) 0);
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.H, parent, false);
			viewHolder.titleView = (TextView) linearLayout.findViewById(R.id.ng);
			viewHolder.iconView = (ImageView) linearLayout.findViewById(R.id.jw);

			linearLayout.setTag(viewHolder);
			convertView = linearLayout;
		}
		else {
			viewHolder = (TradeHomeViewHolder) convertView.getTag();
		}

		viewHolder.titleView.setText(titles[position]);
		// Reset first because a recycled row may still show the icon from its earlier position;
		// e.g. a view moving from a badged row to one without a badge would otherwise keep it.
		viewHolder.iconView.setVisibility(View.GONE);
		if (KActivityMgr.hasBadge(types[position])) {
			viewHolder.iconView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	static final class TradeHomeViewHolder {
		TextView titleView;
		ImageView iconView;

		TradeHomeViewHolder(TradeYZZZHomeAdapter adapter, byte unused) {
		}
	}
}
