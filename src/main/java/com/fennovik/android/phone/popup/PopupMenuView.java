/*
 * Builds a single-choice ListView inside a PopupWindow that drops down below the anchor. Rows
 * start checked where MenuSelection's index values are 1. Tapping a row dismisses the window, then
 * reports the row's position to the item listener if one is set.
 */
package com.fennovik.android.phone.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fennovik.android.phone.menu.MenuSelection;

/** A drop-down list of menu rows under the title bar; the selected rows show checked. */
public class PopupMenuView {
	public interface OnItemSelectedListener {
		void onItemSelected(int position);
	}

	private final View anchor;
	private final ListView list;
	private final PopupWindow window;
	private OnItemSelectedListener itemSelectedListener;

	public PopupMenuView(View anchor, Activity activity, String[] items) {
		this.anchor = anchor;
		list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, items));
		int[] marks = MenuSelection.getInstance().getIndexValues();
		// The loop stops at the shorter array, so extra marks or items are ignored: 3 marks for 5
		// items only touch the first 3 rows. In single-choice mode, checking a row unchecks the
		// others, so if several marks are 1, the last one wins.
		for (int i = 0; i < marks.length && i < items.length; i++) {
			list.setItemChecked(i, marks[i] == 1);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// With no listener set, a tap only closes the menu.
				if (itemSelectedListener != null) {
					itemSelectedListener.onItemSelected(position);
				}
			}
		});
		// The width fills the parent and the height wraps the rows. The window is created
		// focusable so the list gets key input.
		window = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void show() {
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public ListView getListView() {
		return list;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		itemSelectedListener = listener;
	}

	/**
	 * The dismiss listener also runs after a row tap, because the tap calls dismiss first.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}
}
