/*
 * Lists tab names for editing, one row per entry of data[0]. getView inflates a row once and keeps
 * its title view in a TabEditHolder stored as the view's tag, so recycled rows only have their
 * text reset. setData replaces the array without notifying the list.
 */
package com.fennovik.android.phone.viewadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;

/**
 * Tab编辑列表的Adapter
 */
public class HomeTabEditAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;

	/**
	 * Only the first row, data[0], is ever read; its length sets the row count.
	 */
	private String[][] data;

	/**
	 * set the data
	 */
	public HomeTabEditAdapter(Activity activity,
			String[][] data) {

		this.activity = activity;
		this.data = data;
		this.inflater = LayoutInflater.from(activity);
	}

	public void setData(String[][] data) {
		// No notifyDataSetChanged here; the list shows the new names only after it is refreshed.
		this.data = data;
	}

	public int getCount() {
		return data[0].length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TabEditHolder holder;
		if(convertView == null) {
			holder = new TabEditHolder(this, (byte) 0);
			RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
					R.layout.ar, null);

			holder.titleView = (TextView) relativeLayout
					.findViewById(R.id.rB);

			relativeLayout.setTag(holder);
			convertView = relativeLayout;
		} else {
			// A recycled row reuses the title view found when it was first inflated.
			holder = (TabEditHolder) convertView.getTag();
		}

		holder.titleView.setText(data[0][position]);
		return convertView;
	}


	/** Views of one row. */
	static final class TabEditHolder {
		TextView titleView;

		TabEditHolder(HomeTabEditAdapter adapter, byte unused) {
		}
	}
}
