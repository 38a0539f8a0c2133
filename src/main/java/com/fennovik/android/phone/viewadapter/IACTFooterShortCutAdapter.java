/*
 * Shows shortcut labels, one cell per string set through setLabels. The count is 0 until labels
 * are set, and getView inflates a new cell each call.
 */
package com.fennovik.android.phone.viewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;

public class IACTFooterShortCutAdapter extends BaseAdapter{

	private LayoutInflater inflater;

	private String labels[];
	public IACTFooterShortCutAdapter(LayoutInflater inflater){
		this.inflater = inflater;
	}
	/**
	 * Does not notify the list; callers need to refresh it to show new labels.
	 */
	public void setLabels(String[] labels){
		this.labels = labels;
	}
	public int getCount() {
		// A null array counts as empty, so the grid can be attached before labels arrive.
		return labels == null ? 0 : labels.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.bg, parent, false);
		TextView textView = (TextView) itemView.findViewById(R.id.pB);
		// Reads the array last set; it has to be at least as long as the count reported when the
		// list was laid out.
		textView.setText(labels[position] + "");
		return itemView;
	}

}
