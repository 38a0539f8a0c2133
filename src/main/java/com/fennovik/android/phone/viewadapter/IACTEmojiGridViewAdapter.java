/*
 * Supplies the emoji picker grid. The constructor loads emoji names from a string array and maps
 * them to drawable ids through IACTEmojiPraseUtil. Each cell's EmojiViewHolder is stored as its
 * tag and keeps that position's name and resource id.
 */
package com.fennovik.android.phone.viewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.ResourceUtils;

import kds.szkingdom.wo.android.util.IACTEmojiPraseUtil;

public class IACTEmojiGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Field reused across calls; it only refers to the cell being bound at that moment.
	 */
	private EmojiViewHolder holder;
	/**
	 * Parallel to emojiNames by index; its length sets the cell count, so emojiNames must be at
	 * least as long.
	 */
	private int[] emojiIcons;
	private String[] emojiNames;
	public IACTEmojiGridViewAdapter(LayoutInflater inflater){
		this.inflater = inflater;
		emojiNames = ResourceUtils.getStringArray(R.array.aG);
		emojiIcons = IACTEmojiPraseUtil.getDrawables(emojiNames);
	}
	public int getCount() {
		return emojiIcons.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new EmojiViewHolder(this);
			// Inflated against the parent for layout params but not attached, as an adapter view
			// must be.
			convertView = inflater.inflate(R.layout.aX, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iT);
			convertView.setTag(holder);
		} else {
			holder = (EmojiViewHolder) convertView.getTag();
		}
		// A recycled cell view takes this position's image, name and resource id.
		holder.imageView.setBackgroundResource(emojiIcons[position]);
		holder.name = emojiNames[position];
		holder.resId = emojiIcons[position];
		return convertView;
	}

	/** A cell's image with the emoji's name and drawable (read back from the cell's tag). */
	public static final class EmojiViewHolder {
		ImageView imageView;
		public String name;
		public int resId;

		EmojiViewHolder(IACTEmojiGridViewAdapter adapter) {
		}
	}
}
