/*
 * Shows a navigation menu where row i pairs icons[i] with titles[i]; titles alone sets the row
 * count, so icons must be at least as long. Each row's holder is stored in its tag and copied into
 * the holder field only for the current getView call.
 */
package com.fennovik.android.phone.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;

public class MoreNavigationAdapter extends BaseAdapter {
	
	private Context context;
	private String[] titles;
	private int[] icons;
	
	private NavigationViewHolder holder;

	public MoreNavigationAdapter(Context context, String[] titels, int[] icons) {
		this.context = context;
		this.titles = titels;
		this.icons = icons;
		// getView overwrites this before any read, so the field serves only as scratch for the row
		// being bound.
		this.holder = new NavigationViewHolder(this);
	}

	@Override
	public int getCount() {
		return this.titles.length;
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
		
		if (convertView == null) {
			// The inflater comes from the system service, so the stored Context need not be an
			// Activity.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.dM, parent, false);
			// each row keeps its own holder in its tag
			this.holder = new NavigationViewHolder(this);
			this.holder.icon = (ImageView) ll.findViewById(R.id.iQ);
			this.holder.title = (TextView) ll.findViewById(R.id.pB);

			ll.setTag(this.holder);
			convertView = ll;
		}
		else {
			this.holder = (NavigationViewHolder) convertView.getTag();
		}

		// Set on every call so a recycled row drops the previous row's icon and title.
		this.holder.icon.setImageResource(this.icons[position]);
		this.holder.title.setText(this.titles[position]);

		return convertView;
	}

	private static final class NavigationViewHolder {
		ImageView icon;
		TextView title;

		NavigationViewHolder(MoreNavigationAdapter adapter) {
		}
	}
}
