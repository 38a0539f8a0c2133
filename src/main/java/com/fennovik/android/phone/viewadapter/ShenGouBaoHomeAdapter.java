/*
 * Shows a list of titles in rows of layout H, whose icon is always hidden. Rows are recycled
 * through a HomeViewHolder kept in each row's tag, and the number of titles alone sets the row
 * count.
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

import com.fennovik.android.phone.R;

public class ShenGouBaoHomeAdapter extends BaseAdapter {

	private Activity activity;
	private String[] titles;
	private LayoutInflater inflater;

	public ShenGouBaoHomeAdapter(Context context, String[] titles) {
		activity = (Activity) context;
		this.titles = titles;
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

		HomeViewHolder holder = null;

		if (convertView == null) {
			holder = new HomeViewHolder(this, (byte) 0);
			LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.H, parent, false);
			holder.titleView = (TextView) ll.findViewById(R.id.ng);
			holder.iconView = (ImageView) ll.findViewById(R.id.jw);

			ll.setTag(holder);
			convertView = ll;
		}
		else {
			holder = (HomeViewHolder) convertView.getTag();
		}

		holder.titleView.setText(this.titles[position]);
		// Hidden on each bind, so a row never shows the icon whatever state the recycled view had.
		holder.iconView.setVisibility(View.GONE);

		return convertView;
	}

	static final class HomeViewHolder {
		TextView titleView;
		ImageView iconView;

		HomeViewHolder(ShenGouBaoHomeAdapter adapter, byte unused) {
		}
	}
}
