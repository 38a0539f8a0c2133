package com.fennovik.activity.basephone;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.fennovik.android.phone.R;

import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * The top tabs of one bottom-bar group (e.g. 自选/行情 under KDS_HangQing): a row of titles above
 * the fragment frame; a click shows the tab's fragment in the activity's stack.
 */
public class ActionBarTabSwitchMangger {
	private final Activity activity;
	private ActionBarTabConInfo[] tabs = new ActionBarTabConInfo[0];
	private int currentItem = 0;

	public ActionBarTabSwitchMangger(Activity activity) {
		this.activity = activity;
	}

	public void initData(ActionBarTabConInfo[] tabConInfos) {
		tabs = tabConInfos;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentIntem(int index) {
		if (index >= 0 && index < tabs.length) {
			currentItem = index;
		}
	}

	public ActionBarTabConInfo getCurrentActionBarTabConInfo() {
		return tabs[currentItem];
	}

	boolean hasFunKey(String funKey) {
		for (ActionBarTabConInfo tab : tabs) {
			if (tab.funKey != null && tab.funKey.equals(funKey)) {
				return true;
			}
		}
		return false;
	}

	public int funkey2Index(String funKey) {
		for (ActionBarTabConInfo tab : tabs) {
			if (tab.funKey != null && tab.funKey.equals(funKey)) {
				return tab.index;
			}
		}
		return 0;
	}

	/** Shows the tab of the key (group or tab key) in the row. */
	public void initTab(String funKey) {
		initTab(funkey2Index(funKey));
	}

	/** Shows the row with the tab at index marked. */
	public void initTab(int index) {
		setCurrentIntem(index);
		ViewGroup row = (ViewGroup) activity.findViewById(R.id.kds_top_tab_bar);
		if (row == null) {
			return;
		}
		row.removeAllViews();
		for (int i = 0; i < tabs.length; i++) {
			final int item = i;
			TextView title = new TextView(activity);
			title.setText(tabs[i].funName);
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, 12, 0, 12);
			boolean selected = i == currentItem;
			title.setTextColor(selected ? SkinManager.getColor("bottomBarSelectedTextColor")
					: SkinManager.getColor("bottomBarUnSelectedTextColor"));
			title.setSelected(selected);
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickItem(item);
				}
			});
			row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		row.setVisibility(View.VISIBLE);
		// The row is the group's title: the bar keeps no title that an earlier screen set.
		ActionBar bar = ((SherlockFragmentActivity) activity).getSupportActionBar();
		bar.resetTitleToDefault();
		bar.setTitle("");
	}

	/** Shows the fragment of the tab at index. */
	public void onClickItem(int index) {
		setCurrentIntem(index);
		if (tabs.length > 0 && activity instanceof BaseSherlockFragmentActivity) {
			((BaseSherlockFragmentActivity) activity).switchFragmentForStack(tabs[currentItem].baseSherlockFragmentContent);
		}
	}
}
