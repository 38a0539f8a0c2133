/*
 * Backs an endlessly scrolling image strip. Once setImages supplies an array, getCount reports
 * Integer.MAX_VALUE and getView maps each position onto the images by modulo, so scrolling in
 * either direction keeps cycling through them. Before that the count is 0.
 */
package com.fennovik.android.phone.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennovik.android.phone.R;

public class IACTHomeAdsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int[] images;

	public IACTHomeAdsAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setImages(int[] images) {
		this.images = images;
		// Notifying here switches the count from 0 to Integer.MAX_VALUE in one step.
		this.notifyDataSetChanged();
	}

	public int getCount() {
		// A huge count stands in for an endless loop; the array must be non-empty, because getView
		// takes the position modulo its length.
		return images == null ? 0 : Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.bc, null);
		}
		ImageView adslide_target = (ImageView) convertView.findViewById(R.id.iY);
		// Example: with 3 images, position 7 shows images[1] (7 % 3 = 1).
		adslide_target.setBackgroundResource(images[position % images.length]);
		return convertView;
	}

}
