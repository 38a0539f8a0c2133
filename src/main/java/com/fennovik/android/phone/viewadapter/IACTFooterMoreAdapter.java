/*
 * Shows a grid of icons, one cell per drawable id in the array passed in. getView inflates a new
 * cell on every call and does not reuse convertView.
 */
package com.fennovik.android.phone.viewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennovik.android.phone.R;

public class IACTFooterMoreAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Its length sets the count; a null array makes getCount throw.
	 */
	private int[] icons;
	public IACTFooterMoreAdapter(LayoutInflater inflater, int[] icons){
		this.inflater = inflater;
		this.icons = icons;
	}
	public int getCount() {
		return icons.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.ao, parent, false);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.iQ);
		imageView.setImageResource(icons[position]);
		return itemView;
	}
}
