/*
 * Shows the agreed-repurchase menu as a list of names and icons loaded from resource arrays, and
 * opens the matching query screen when an entry is tapped. Its index 1121 is where the query
 * screens send back and title taps. The title gets a drop-down marker unless a string resource
 * switches it off.
 */
package com.fennovik.android.phone.jy.ydgh.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.fennovik.android.phone.AppStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.BJZRHomeAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.data.NetMsgHandler;
import com.fennovik.common.protocol.service.NetMsg;

public class JY_YDGH_HomeActivity extends JYBaseActivity {

	private ListView listView;
	private BJZRHomeAdapter homeAdapter;
	YdghHomeNetListener itemListener;
	NetMsg menuHelper;
	private String[] menuNames;
	private int[] menuIcons;
		
	/**
	 * Menu names and icons come from parallel resource arrays, read once when the activity is
	 * constructed.
	 */
	public JY_YDGH_HomeActivity() {
		super();
		itemListener = new YdghHomeNetListener(this, this);		
		menuNames = ResourceUtil.getStringArray(R.array.ct);
		menuIcons = ResourceUtil.getIntArray(R.array.cs);
		currentIndex = 1121;
		setBottomEnabled(false);
	}

	/**
	 * Static pass-through to NetMsgHandler.handle.
	 */
	static void handleNetMsg(NetMsg msg) {
		NetMsgHandler.handle(msg);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.co;
	}

	@Override
	protected final void initView() {
		super.initView();
		title = ResourceUtil.getString(R.string.dy);
		// The title gets a " ▼" suffix. When the string resource R.string.bC is "0", the next line
		// replaces it with the plain title.
		toggleButton.setText(title + " \u25BC");
		if (ResourceUtil.getString(R.string.bC).equals("0"))
			toggleButton.setText(title);
		toggleButton.setSelected(true);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		listView = (ListView) findViewById(R.id.th);
		// The adapter pairs menuNames[i] with menuIcons[i].
		homeAdapter = new BJZRHomeAdapter(this, menuNames, menuIcons);
		listView.setAdapter(homeAdapter);
		listView.setOnItemClickListener(itemClickHandler);
	}

    private OnItemClickListener itemClickHandler = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 opens the purchase-contract date form (1127), 2 opens index 1122 and 3
			// opens the variety-info date form (1125). Position 1 and any other position do
			// nothing.
			switch (position){
			case 0://购回合约查询
				navigate(1127, AppStore.PrefsStore, -1, true);
				break;
			case 2://待购回合约查询
				navigate(1122, AppStore.PrefsStore, -1, true);
				break;
			case 3://品种信息查询
				navigate(1125, AppStore.PrefsStore, -1, true);
				break;
			}
		}	
 	};

	/** The agreed-repurchase menu's reply listener (the menu sends no request of its own). */
	static final class YdghHomeNetListener extends RequestCallback<JY_YDGH_HomeActivity> {
		YdghHomeNetListener(Activity activity, JY_YDGH_HomeActivity owner) {
			super(activity, owner);
		}
	}
}
