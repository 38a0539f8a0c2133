/*
 * Supplies exactly one row: an empty View, created once and then reused through convertView;
 * getItem gives null because the row carries no data.
 */
package com.fennovik.android.phone.viewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** The emoji panel's page flow: one page (the emoji grid sits below it). */
public class IACTEmojiAdapter extends BaseAdapter {
	private final LayoutInflater inflater;

	public IACTEmojiAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public int getCount() {
		return 1;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new View(inflater.getContext());
			// MATCH_PARENT spans the parent's width, and a height of 0 keeps the row from taking
			// vertical space.
			convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		}
		return convertView;
	}
}
