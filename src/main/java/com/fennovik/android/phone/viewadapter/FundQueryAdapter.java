/*
 * Supplies the fund query menu rows: each name becomes a title, and a badge image appears only
 * when KActivityMgr reports one for the code at the same index. Row views are reused via a holder
 * stored in the view tag.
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

/**
 * 适配基金查询列表的数据
 */
public class FundQueryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;
	private String[] names;
	/**
	 * Indexed alongside names without a guard, so it must be at least as long as names.
	 */
	private int[] badgeCodes;

	public FundQueryAdapter(Context context, String[] name, int[] badgeCodes) {
		activity = (Activity) context;
		this.names = name;
		this.badgeCodes = badgeCodes;
	}

	@Override
	public int getCount() {
		// The list length is the length of names as given to the constructor.
		return names.length;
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
		FundQueryViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new FundQueryViewHolder();
			convertView = (LinearLayout) inflater.inflate(R.layout.S, parent,
			        false);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.ng);
			viewHolder.badgeView = (ImageView) convertView
			        .findViewById(R.id.jw);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (FundQueryViewHolder) convertView.getTag();
		viewHolder.titleView.setText(names[position]);
		// Cleared before the check, so a reused row shows a badge only for its current item.
		viewHolder.badgeView.setVisibility(View.GONE);
		if (KActivityMgr.hasBadge(badgeCodes[position]))
			viewHolder.badgeView.setVisibility(View.VISIBLE);
		return convertView;
	}

	static final class FundQueryViewHolder {
		TextView titleView;
		ImageView badgeView;
	}
}
