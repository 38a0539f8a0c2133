/*
 * Shows a list of text items, each with a check box whose state lives in checkedStates, a map from
 * row position to Boolean, rather than in the views. The constructor and setItems fill false
 * entries for positions 0 to size-1, and selectAll, clearSelection and resetStates overwrite
 * ranges of entries. Each click toggles one entry through a CheckBoxClickListener bound to that
 * row's position. getView reads the map back into the check box each time a row is shown, and none
 * of these methods refresh the list themselves.
 */
package com.fennovik.android.phone.viewadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;

import java.util.HashMap;
import java.util.List;

public class JinCaiRenShengEditableListAdapter extends BaseAdapter {

	private Activity activity;
	private List items;
	/**
	 * Keyed by row position; each adapter keeps its own, so a second list leaves this one's alone.
	 */
	private HashMap checkedStates;
	private LayoutInflater inflater;

	public JinCaiRenShengEditableListAdapter(Context context, List items) {
		activity = (Activity) context;
		this.items = items;

		checkedStates = new HashMap();
		initCheckStates(items);
	}

	public HashMap getCheckedStates() {
		return checkedStates;
	}

	/**
	 * Sets positions 0..n-1 to false, where n is the size of the map passed in, e.g. the one
	 * returned by getCheckedStates.
	 */
	public void resetStates(HashMap checkedItems) {
		if (checkedItems.size() > 0) {
			for (int i = 0; i < checkedItems.size(); i++) {
				checkedStates.put(i, false);
			}
		}
	}

	public void selectAll(List items) {
		for (int i = 0; i < items.size(); i++) {
			checkedStates.put(i, true);
		}
	}

	public void clearSelection(List items) {
		for (int i = 0; i < items.size(); i++) {
			checkedStates.put(i, false);
		}
	}

	/**
	 * Only writes keys below the new size; entries left over from a longer earlier list stay in
	 * the map.
	 */
	private void initCheckStates(List items) {
		if (items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				checkedStates.put(i, false);
			}
		}
	}

	public final void setItems(List items) {
		this.items = items;
		initCheckStates(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		inflater = activity.getLayoutInflater();

		final int myPos = position;
		EditableItemViewHolder holder = null;

		if (convertView == null) {
			holder = new EditableItemViewHolder();
			LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.dd, parent, false);

			holder.text = (TextView) ll.findViewById(R.id.ng);
			holder.checkBox = (CheckBox) ll.findViewById(R.id.jf);

			ll.setTag(holder);
			convertView = ll;
		}
		else {
			holder = (EditableItemViewHolder) convertView.getTag();
			holder.checkBox.setChecked((Boolean) checkedStates.get(myPos));
		}

		// A new listener on every bind, so a recycled check box toggles the entry for the row it
		// now shows, not the one it was built for.
		holder.checkBox.setOnClickListener(new CheckBoxClickListener(position));

		if (this.items.size() > 0) {
			holder.checkBox.setChecked((Boolean) checkedStates.get(position));
			holder.text.setText((CharSequence) items.get(position));
		}

		return convertView;
	}

	private class EditableItemViewHolder {
		CheckBox checkBox;
		TextView text;
	}

	private class CheckBoxClickListener implements View.OnClickListener {

		int myPosition = 0;

		public CheckBoxClickListener(int position) {
			myPosition = position;
		}

		@Override
		public void onClick(View v) {
			// A missing entry counts as unchecked, so the first click stores true.
			if (checkedStates.get(myPosition) != null && (Boolean) checkedStates.get(myPosition)) {
				checkedStates.put(myPosition, false);
			}
			else {
				checkedStates.put(myPosition, true);
			}
		}

	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

}
