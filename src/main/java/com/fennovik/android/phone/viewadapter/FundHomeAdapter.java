/*
 * Shows the fund home list: one title per name, each with a badge image shown only when
 * KActivityMgr reports a badge for the matching code. Rows are recycled through a holder kept in
 * the view tag.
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

/** * <p>基金营业厅-首页-列表的视图适配器 */
public class FundHomeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
    private Activity activity;
	private String[] names;
    /**
     * Paired with names by index; it must have an entry for each name, since getView indexes it
     * without a guard.
     */
    private int[] badgeCodes;

    public FundHomeAdapter(Context context, String[] names, int[] badgeCodes) {
    	this.activity = (Activity) context;
    	this.names = names;
        this.badgeCodes = badgeCodes;
    }

    @Override
    public int getCount() {
        // A null names array passed to the constructor makes this throw.
        return this.names.length;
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
		FundHomeViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new FundHomeViewHolder();
			convertView = (LinearLayout) inflater.inflate(R.layout.H, parent, false);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.ng);
			viewHolder.badgeView = (ImageView) convertView.findViewById(R.id.jw);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (FundHomeViewHolder) convertView.getTag();
		viewHolder.titleView.setText(this.names[position]);
		// Reset to hidden before the check so a recycled row drops a badge left from its previous
		// item.
		viewHolder.badgeView.setVisibility(View.GONE);
		if (KActivityMgr.hasBadge(this.badgeCodes[position]))
			viewHolder.badgeView.setVisibility(View.VISIBLE);
		return convertView;
	}

	static final class FundHomeViewHolder {
		TextView titleView;
		ImageView badgeView;
	}
}
