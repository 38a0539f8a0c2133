package com.handmark.pulltorefresh.library;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the sectioned adapter of this app's pinned-header list: each section is a header
 * row followed by its item rows. A click on an item row (one without a click listener of its own)
 * goes to the OnItemListClickListener with the row's section and its position in the section.
 * The adapter also says whether the list's floating header shows (isHideFloatView) and hears
 * which header view floats (currentHeaderFloatView).
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	public interface OnItemListClickListener {
		void onClick(int section, int position, View view);
	}

	private OnItemListClickListener onItemListClickListener;
	private final Set<View> clickRows = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	/** The header row of the section; the bundle carries no state in this stand-in (null). */
	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent, Bundle bundle);

	public int getItemViewType(int section, int position) {
		return 0;
	}

	public int getItemViewTypeCount() {
		return 1;
	}

	public boolean isHideFloatView() {
		return false;
	}

	public void currentHeaderFloatView(View floatView) {
	}

	public void setOnItemListClickListener(OnItemListClickListener listener) {
		onItemListClickListener = listener;
	}

	@Override
	public final int getCount() {
		int count = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			count += getCountForSection(s) + 1;
		}
		return count;
	}

	/** The section of the row at the list position. */
	final int getSectionForPosition(int position) {
		for (int s = 0; s < getSectionCount(); s++) {
			int rows = getCountForSection(s) + 1;
			if (position < rows) {
				return s;
			}
			position -= rows;
		}
		return -1;
	}

	/** The position of the row in its section: -1 for the section's header. */
	final int getPositionInSectionForPosition(int position) {
		for (int s = 0; s < getSectionCount(); s++) {
			int rows = getCountForSection(s) + 1;
			if (position < rows) {
				return position - 1;
			}
			position -= rows;
		}
		return -1;
	}

	final boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	@Override
	public final Object getItem(int position) {
		return isSectionHeader(position) ? null : getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		return isSectionHeader(position) ? -1 : getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final int getViewTypeCount() {
		return getItemViewTypeCount() + 1;
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? getItemViewTypeCount()
				: getItemViewType(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final int section = getSectionForPosition(position);
		final int inSection = getPositionInSectionForPosition(position);
		if (inSection == -1) {
			return getSectionHeaderView(section, convertView, parent, null);
		}
		View view = getItemView(section, inSection, convertView, parent);
		if (view.hasOnClickListeners() && !clickRows.contains(view)) {
			return view;
		}
		clickRows.add(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemListClickListener != null) {
					onItemListClickListener.onClick(section, inSection, v);
				}
			}
		});
		return view;
	}
}
