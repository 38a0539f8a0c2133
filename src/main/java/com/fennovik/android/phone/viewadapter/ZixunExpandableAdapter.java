/*
 * Feeds a two-level list whose groups are fixed at construction, while each group's children start
 * as an empty array until setChildren fills them and redraws the list. Every row is a String array
 * whose index 1 is the displayed title. Group rows and child rows share one TextView builder that
 * differs only in left padding.
 */
package com.fennovik.android.phone.viewadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * The info browser's root (CsZiXunActivity): the root level's entries are the groups, each with the
 * entries of its own level as children. Rows are {resource key, title, request type, type}; each shows its title.
 */
public class ZixunExpandableAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final String[][] groups;
	private final String[][][] children;

	public ZixunExpandableAdapter(Context context, String[][] groups) {
		this.context = context;
		this.groups = groups;
		// Gives each group an empty child array, so getChildrenCount reports 0 until setChildren
		// supplies that group's rows.
		this.children = new String[groups.length][0][];
	}

	public void setChildren(int group, String[][] rows) {
		children[group] = rows;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int group) {
		return children[group].length;
	}

	@Override
	public String[] getGroup(int group) {
		return groups[group];
	}

	@Override
	public String[] getChild(int group, int child) {
		return children[group][child];
	}

	public String[][] getChildren(int group) {
		return children[group];
	}

	@Override
	public long getGroupId(int group) {
		return group;
	}

	@Override
	public long getChildId(int group, int child) {
		return child;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are just positions, and these shift when a group's children are replaced.
		return false;
	}

	@Override
	public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
		return text(convertView, groups[group][1], 48);
	}

	@Override
	public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
		return text(convertView, children[group][child][1], 72);
	}

	@Override
	public boolean isChildSelectable(int group, int child) {
		return true;
	}

	private View text(View convertView, String title, int left) {
		// Reuses a recycled TextView; the left padding of 48 for groups and 72 for children
		// indents children under their group.
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		text.setText(title);
		text.setPadding(left, 16, 16, 16);
		return text;
	}
}
