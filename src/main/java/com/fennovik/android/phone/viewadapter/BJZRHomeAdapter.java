/*
 * Supplies a list of titled rows, each with a badge image that is shown only when KActivityMgr
 * reports a badge for the row's code. getView recycles rows through a holder kept in the view tag,
 * and the row count follows the title array.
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

public class BJZRHomeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;
	private String[] titles;// 标题文字列表
	private int[] badgeCodes;

	/**
	 * Without badge codes, every badge lookup in getView fails and is caught, so badges stay
	 * hidden.
	 */
	public BJZRHomeAdapter(Context context, String[] title) {
		activity = (Activity) context;
		this.titles = title;
	}

	public BJZRHomeAdapter(Context context, String[] title, int[] badgeCodes) {
		activity = (Activity) context;
		this.titles = title;
		this.badgeCodes = badgeCodes;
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
		inflater = activity.getLayoutInflater();
		BJZRHomeViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new BJZRHomeViewHolder();
			convertView = (LinearLayout) inflater.inflate(R.layout.H, parent,
			        false);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.ng);
			viewHolder.badgeView = (ImageView) convertView
			        .findViewById(R.id.jw);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BJZRHomeViewHolder) convertView.getTag();
		}
		viewHolder.titleView.setText(titles[position]);
		// Hidden first so a recycled row does not keep the badge of the item it showed before.
		viewHolder.badgeView.setVisibility(View.GONE);
		// A null badge array or a position past its end throws here; the catch prints the trace
		// and leaves the badge hidden.
		try {
			if (KActivityMgr.hasBadge(badgeCodes[position]))
				viewHolder.badgeView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static final class BJZRHomeViewHolder {
		TextView titleView;
		ImageView badgeView;
	}
}
