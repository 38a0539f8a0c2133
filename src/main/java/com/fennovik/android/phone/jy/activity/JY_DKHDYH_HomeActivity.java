/*
 * The home list for the 银证转账 section. loadData reads two parallel resource arrays, titles and
 * icons, and shows them through a BJZRHomeAdapter. Tapping row i navigates to icons[i], so each
 * int in that array serves both as adapter data and as a navigation target. refreshData puts four
 * fixed entries into MenuManager. onPopupReady registers HomeMenuAction, which navigates to the
 * PopupConfig secondary value at the tapped position.
 */
package com.fennovik.android.phone.jy.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.model.PopupConfig;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.viewadapter.BJZRHomeAdapter;
import com.fennovik.common.android.base.ResourceUtils;

/**
 * [首页]
 */
public class JY_DKHDYH_HomeActivity extends JYBaseActivity {
	
	private ListView listView;
	
	private BJZRHomeAdapter adapter;
	
	private String[] titles;
	/**
	 * Holds R.array.bI. It is package-private, and the row click listener indexes it by position.
	 */
	int[] icons;
	
	private class HomeItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes icons, so the two resource arrays must be at least as long as the
			// rows shown.
			navigate(icons[position], null, -1, false);
		}
	}
	
	private HomeItemClickListener itemClickListener = new HomeItemClickListener();

	public JY_DKHDYH_HomeActivity() {
		currentIndex = 1401;
		// The bottom bar is enabled from the constructor, before any lifecycle callback runs.
		setBottomEnabled(true);
	}
	
	@Override
	protected final int getFallbackLayoutId(){ return R.layout.bv; }
	
	@Override
	protected final void onPopupReady(CallbackRegistry actions){
		actions.register(new HomeMenuAction(this, actions));
	}

	@Override
	protected final void initView() {
		super.initView();
		title = "银证转账";
		toggleButton.setText(title + "▼");
		if(ResourceUtils.getString(R.string.bC).equals("0"))toggleButton.setText(title);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		listView = (ListView) findViewById(R.id.r);
		titles = ResourceUtils.getStringArray(R.array.bJ);
		icons = ResourceUtils.getIntArray(R.array.bI);
		adapter = new BJZRHomeAdapter(this, titles, icons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	protected final void refreshData() {
		// These locals shadow the titles and icons fields, which stay unchanged. Only MenuManager
		// receives these four entries.
		String[] titles = { "最近浏览", "涨跌排行", "综合排名", "资讯中心" };
		int[] icons = { 
				R.drawable.fC, 
				R.drawable.fA, 
				R.drawable.fB, 
				R.drawable.fD, 
			};
		MenuManager.getInstance().setItems(titles, icons);
	}

	/** A chosen title menu item opens its screen. */
	static final class HomeMenuAction implements OnItemClickListener {
		private final JY_DKHDYH_HomeActivity activity;

		/**
		 * actions is received here but not stored.
		 */
		HomeMenuAction(JY_DKHDYH_HomeActivity activity, CallbackRegistry actions) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped position indexes PopupConfig's secondary values, and that value becomes
			// the navigation target.
			activity.navigate(PopupConfig.getInstance().getSecondaryValue()[position], null,
					-1, false);
		}
	}
}
