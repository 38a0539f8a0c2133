package com.fennovik.android.phone.viewadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The news list's rows {resource key, title, request type, type} (ZixunCSActivity): each shows its
 * title, an entry that opens a list (request type 1) in LIST_COLOR, an article in ARTICLE_COLOR.
 */
public class ZixunListAdapter extends BaseAdapter {
	public static final int LIST_COLOR = 0xFF1A5FA8, ARTICLE_COLOR = 0xFF333333;
	private final Context context;
	private String[][] data = new String[0][0];

	public ZixunListAdapter(Context context) {
		this.context = context;
	}

	public void setData(String[][] rows) {
		data = rows;
		notifyDataSetChanged();
	}

	public int getColor(int position) {
		return "1".equals(data[position][2]) ? LIST_COLOR : ARTICLE_COLOR;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public String[] getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		text.setText(data[position][1]);
		text.setTextColor(getColor(position));
		text.setPadding(16, 16, 16, 16);
		return text;
	}
}
