/*
 * Hosts two tabs, tagged TAB_PHCX and TAB_ZQCX, and shows which one is current on two custom
 * buttons. A button click asks the TabHost for its tab by tag. The TabHost's change callback then
 * runs selectTab, which clears both buttons and selects the matching one. MainTabHelper adds the
 * tabs in onCreate, after the buttons and the change listener are in place.
 */
package com.fennovik.android.phone.jy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.KdsBaseTabActivity;
import com.fennovik.android.phone.activity.tab.MainTabHelper;

public class JYXGPHTabActivity extends KdsBaseTabActivity {
	private TabHost tabHost;
	Button stockTabButton, fundTabButton;

	private View.OnClickListener tabClickListener = new PhTabClickListener(this);
	private TabHost.OnTabChangeListener tabChangeListener = new PhTabChangeListener(this);

	// 根据当前 Tab 标签更新按钮选中状态
	void selectTab(String tag) {
		// An unknown tag leaves both buttons as they were.
		if (tag.equals("TAB_PHCX")) {
			clearTabSelection();
			stockTabButton.setSelected(true);
		} else if (tag.equals("TAB_ZQCX")) {
			clearTabSelection();
			fundTabButton.setSelected(true);
		}
	}

	final void clearTabSelection() {
		stockTabButton.setSelected(false);
		fundTabButton.setSelected(false);
	}

	@Override
	protected final void initTabs() {
		super.initTabs();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jy_xgph_tab);

		// The buttons and the change listener are set before setupTabs, so a tab change fired
		// while the tabs are added finds both buttons.
		stockTabButton = (Button) findViewById(R.id.btn_tab_phcx);
		stockTabButton.setOnClickListener(tabClickListener);
		fundTabButton = (Button) findViewById(R.id.btn_tab_zqcx);
		fundTabButton.setOnClickListener(tabClickListener);

		tabHost = getTabHost();
		tabHost.setOnTabChangedListener(tabChangeListener);

		MainTabHelper.getInstance().setupTabs(this, tabHost);

		super.initTabs();

	}

	/** A tab button shows its tab. */
	static final class PhTabClickListener implements View.OnClickListener {
		private final JYXGPHTabActivity activity;

		PhTabClickListener(JYXGPHTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view other than the stock button opens TAB_ZQCX.
			activity.tabHost.setCurrentTabByTag(v == activity.stockTabButton ? "TAB_PHCX" : "TAB_ZQCX");
		}
	}

	/** The shown tab's button is the selected one. */
	static final class PhTabChangeListener implements TabHost.OnTabChangeListener {
		private final JYXGPHTabActivity activity;

		PhTabChangeListener(JYXGPHTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTabChanged(String tabId) {
			activity.selectTab(tabId);
		}
	}
}
