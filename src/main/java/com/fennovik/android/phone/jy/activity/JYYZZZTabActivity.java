/*
 * Hosts four transfer tabs, tagged TAB_YZZ, TAB_ZZY, TAB_ZZCX and TAB_YHYE, and keeps four custom
 * buttons in step with the tab shown. A button click asks the TabHost for its tab by tag. The
 * TabHost's change callback then runs selectTab, which clears all four buttons and selects the
 * matching one. SubTabHelper adds the tabs at the end of onCreate, once the buttons and the change
 * listener are in place.
 */
package com.fennovik.android.phone.jy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.KdsBaseTabActivity;
import com.fennovik.android.phone.activity.tab.SubTabHelper;

public class JYYZZZTabActivity extends KdsBaseTabActivity {
	private TabHost tabHost;
	Button yzzTabButton, zzyTabButton, zzcxTabButton, yhyeTabButton;

	private View.OnClickListener tabClickListener = new ZzTabClickListener(this);
	
	private TabHost.OnTabChangeListener tabChangeListener = new ZzTabChangeListener(this);

	// 根据当前 Tab 标签更新按钮选中状态
	void selectTab(String tag) {
		// An unknown tag leaves all four buttons as they were.
		if (tag.equals("TAB_YZZ")) {
			clearTabSelection();
			yzzTabButton.setSelected(true);
		} else if (tag.equals("TAB_ZZY")) {
			clearTabSelection();
			zzyTabButton.setSelected(true);
		} else if (tag.equals("TAB_ZZCX")) {
			clearTabSelection();
			zzcxTabButton.setSelected(true);
		} else if (tag.equals("TAB_YHYE")) {
			clearTabSelection();
			yhyeTabButton.setSelected(true);
		}
	}

	/**
	 * Runs before each selection, so after a known tag exactly one button is selected.
	 */
	final void clearTabSelection() {
		yzzTabButton.setSelected(false);
		zzyTabButton.setSelected(false);
		zzcxTabButton.setSelected(false);
		yhyeTabButton.setSelected(false);
	}
	
	@Override
	protected final void initTabs() {
		super.initTabs();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jy_yzzz_tab);
		// Called right after the layout is set and before the buttons are looked up.
		super.initTabs();

		yzzTabButton = (Button) findViewById(R.id.btn_tab_yzz);
		yzzTabButton.setOnClickListener(tabClickListener);
		
		zzyTabButton  = (Button) findViewById(R.id.btn_tab_zzy);
		zzyTabButton.setOnClickListener(tabClickListener);
		
		zzcxTabButton  = (Button) findViewById(R.id.btn_tab_zzcx);
		zzcxTabButton.setOnClickListener(tabClickListener);
		
		yhyeTabButton  = (Button) findViewById(R.id.btn_tab_yhye);
		yhyeTabButton.setOnClickListener(tabClickListener);

		//得到页面中的TabHost
		tabHost = getTabHost();
		// The listener is set before setupTabs, so any tab change fired while the tabs are added
		// runs selectTab with all four buttons found.
		tabHost.setOnTabChangedListener(tabChangeListener);
		SubTabHelper.getInstance().setupTabs(this, tabHost);
	}
	

	/** A tab button shows its tab. */
	static final class ZzTabClickListener implements View.OnClickListener {
		private final JYYZZZTabActivity activity;

		ZzTabClickListener(JYYZZZTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view not matched by the first three tests falls through to TAB_YHYE.
			String tag = v == activity.yzzTabButton ? "TAB_YZZ" : v == activity.zzyTabButton ? "TAB_ZZY"
					: v == activity.zzcxTabButton ? "TAB_ZZCX" : "TAB_YHYE";
			activity.tabHost.setCurrentTabByTag(tag);
		}
	}

	/** The shown tab's button is the selected one. */
	static final class ZzTabChangeListener implements TabHost.OnTabChangeListener {
		private final JYYZZZTabActivity activity;

		ZzTabChangeListener(JYYZZZTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTabChanged(String tabId) {
			activity.selectTab(tabId);
		}
	}
}
