/*
 * Shows a single-choice list of groups in which a second click on the selected row clears the
 * choice. selectedMap marks chosen positions. setData seeds it from each item's selectFlag, and
 * getView shows the check icon for marked positions. getView also records that row's icon in
 * oldSelectedView and its position in onItemClickPosition. The click handler hides the previous
 * icon, resets the map and marks the clicked row, and getSelectedGroupName reads the recorded
 * position.
 */
package kds.szkingdom.android.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import custom.szkingdom2014.android.phone.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserStockSelectGroupAdapter extends BaseAdapter {

	public LayoutInflater inflater;

	private List<GroupSelcect> groupSelectList;

	/**
	 * Icon of the last row marked as selected; it is hidden directly on a new pick because that
	 * row is not rebound.
	 */
	private View oldSelectedView;

	/**
	 * -1 means no group is chosen.
	 */
	private int onItemClickPosition = -1;

	/**
	 * Only the presence of a key is checked; values are always true.
	 */
	private Map<Integer, Boolean> selectedMap;

	public UserStockSelectGroupAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		selectedMap = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount() {
		return groupSelectList == null ? 0 : groupSelectList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setData(List<GroupSelcect> groupSelectList) {
		this.groupSelectList = groupSelectList;

		// Entries are added without clearing the map first; if several items are flagged, all are
		// marked.
		for (int i = 0; i < this.groupSelectList.size(); i++) {
			GroupSelcect item = this.groupSelectList.get(i);

			if (item.selectFlag) {
				selectedMap.put(i, true);
			}
		}
	}

	public String getSelectedGroupName() {

		// Example: after the row at 2 is clicked, this returns the name of item 2; after that row
		// is clicked again it returns null.
		if (onItemClickPosition != -1) {
			return groupSelectList.get(onItemClickPosition).groupName;
		}

		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.kds_userstock_group_adp, null);
			viewHolder.groupNameView = (TextView) convertView.findViewById(R.id.group_name);
			viewHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.selected_icon);
			viewHolder.selectedIcon.setTag(position);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.groupNameView.setText(groupSelectList.get(position).groupName);

		convertView.setOnClickListener(new OnItemClickListener(position));

		// Binding a marked row also updates onItemClickPosition, so the last marked row drawn
		// becomes the selection.
		if (selectedMap.get(position) != null) {

			viewHolder.selectedIcon.setVisibility(View.VISIBLE);
			oldSelectedView = viewHolder.selectedIcon;
			onItemClickPosition = position;
		} else {
			viewHolder.selectedIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

	class OnItemClickListener implements View.OnClickListener {

		int position;

		public OnItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// v is the row view itself, whose tag is the ViewHolder set in getView.
			ViewHolder viewHolder = (ViewHolder) v.getTag();

			// A visible icon means this row is the current choice, so the click deselects it.
			if (viewHolder.selectedIcon.getVisibility() == View.VISIBLE) {
				selectedMap.remove(position);
				viewHolder.selectedIcon.setVisibility(View.GONE);
				onItemClickPosition = UserStockSelectGroupAdapter.this.onItemClickPosition = -1;
			} else {
				if (oldSelectedView != null) {
					oldSelectedView.setVisibility(View.GONE);
				}
				// Cleared so that only the newly clicked position stays marked.
				selectedMap.clear();

				viewHolder.selectedIcon.setVisibility(View.VISIBLE);
				oldSelectedView = viewHolder.selectedIcon;
				onItemClickPosition = position;
				selectedMap.put(position, true);
			}
		}

	}

	private class ViewHolder {
		TextView groupNameView;
		ImageView selectedIcon;
	}

	public static class GroupSelcect {
		public String groupName;
		public boolean selectFlag;
	}
}
