/*
 * The quote-transfer home: a list of titles and screen indices from R.array.cH and R.array.cI,
 * where a tap opens the indexed screen. For the order pad the row's mode is saved first, and the
 * more page is opened by class. AppConfig.entryMode 1 makes the constructor save 1091 under "GO"
 * and changes how the title is shown. Back goes to the trade list home or jumps to screen 11,
 * depending on the saved JY_BJZR value.
 */
package com.fennovik.android.phone.jy.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.viewadapter.BJZRHomeAdapter;
import com.fennovik.common.android.base.ResUtil;

/**
 * 报价转让首页
 * */
public class JY_BJZR_HomeActivity extends JYBaseActivity implements AbsListView.OnScrollListener {
	private ListView listView;
	private BJZRHomeAdapter adapter;
	private BjzrItemListener itemClickListener = new BjzrItemListener(this);
	
	/**
	 * Read in parallel by list position; icons holds the screen index each row opens.
	 */
	private String titles[];
	private int icons[];
	
	public JY_BJZR_HomeActivity() {
		currentIndex = 1091;
		setBottomEnabled(true);
		
		// In entry mode 1 this screen's index is saved under "GO" when the object is built.
		if(1==AppConfig.entryMode){
			PrefsStore.putInt("GO", 1091);
		}
	}
	
	
	@Override
	protected int getFallbackLayoutId() {
		return R.layout.bv;
	}
	
	@Override
	protected void onPopupReady(CallbackRegistry callbacks) {
		callbacks.register(new BjzrPopupCallback(this, callbacks));
	}
	
	@Override
	protected void initView() {
		super.initView();
		toggleButton.setText("报价转让");
		
		// R.string.cU equal to "0" disables the title toggle.
		String string = ResUtil.getString(R.string.cU);
		if(string.equals("0"))
			toggleButton.setEnabled(false);
		
		// In entry mode 1 the title gets a ▼ unless contentMargin is 1 or R.string.bC is "0";
		// syncSelectedIndex runs only when contentMargin is not 1.
		if(1==AppConfig.entryMode){
			title = "报价转让";
			
			if(1==contentMargin){
				toggleButton.setText(title);
			}			
			else{
				toggleButton.setText(title + "▼");
	           if(ResUtil.getString(R.string.bC).equals("0")){
	        	   toggleButton.setText(title);
	           }
		       syncSelectedIndex();
			}
		}
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		
		listView = (ListView)findViewById(R.id.r);
		
		titles = ResUtil.getStringArray(R.array.cH);
		icons = ResUtil.getIntArray(R.array.cI);
		
		adapter = new BJZRHomeAdapter(this, titles, icons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(this);
	
	}
	
	@Override
	public void onBackKey() {
		AdviserUtil.hidePopup();
		// A saved JY_BJZR of 22 goes back to JYListHomeActivity; any other value jumps to screen
		// 11.
		if(22 == PrefsStore.getInt("JY_BJZR"))
			KActivityMgr.backTo(getHostActivity(), JYListHomeActivity.class); 
		else
			KActivityMgr.getInstance().jump(delegate, 11, null, -1, true);
	}

	@Override
	protected void refreshData() {
		// Sets the four bottom menu labels, each matched by position to a drawable.
		String[] items = new String[]{"最近浏览","涨跌排行","综合排名","资讯中心"};
		int[] rootid = new int[]{R.drawable.fC,R.drawable.fA,R.drawable.fB,R.drawable.fD};
		MenuManager.getInstance().setItems(items,rootid);	
	}
	
	@Override
	protected void onResume() {
		// currentIndex is set back to 1091 before super.onResume on every resume.
		currentIndex=1091;
		
		super.onResume();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		AdviserUtil.hidePopup();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.hidePopup();
	}

	/**
	 * A row opens the screen whose index stands at its position (R.array.cI); the order pad (1002)
	 * opens in the row's quote-transfer mode (JY_MM 12 intention buy, 13 intention sell, 14/15 fixed price);
	 * 更多 opens this area's more page by class (the trade home's more page owns 1220 too).
	 */
	static final class BjzrItemListener implements AdapterView.OnItemClickListener {
		private final JY_BJZR_HomeActivity activity;

		BjzrItemListener(JY_BJZR_HomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.onUserAction();
			// The mode is 12 plus the row position, so a 1002 row at position 1 stores 13; the row
			// then navigates like any other.
			if (activity.icons[position] == 1002) {
				PrefsStore.putInt("JY_MM", 12 + position);
			} else if (activity.icons[position] == 1220) {
				KActivityMgr.getInstance().startActivity(activity.delegate, JY_BJZR_MoreActivity.class, null, -1, false);
				return;
			}
			activity.navigate(activity.icons[position], null, -1, false);
		}
	}

	/** An option of the title popup opens the screen of its index. */
	static final class BjzrPopupCallback implements AdapterView.OnItemClickListener {
		private final JY_BJZR_HomeActivity activity;
		private final CallbackRegistry registry;

		BjzrPopupCallback(JY_BJZR_HomeActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The registry is cast to OptionPopup to read the target index of the tapped option.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}
}
