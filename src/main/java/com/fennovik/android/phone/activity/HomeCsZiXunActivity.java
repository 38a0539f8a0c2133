/*
 * Shows a stock's news menu: one list level fetched from the info server for the stock code held
 * by StockContext. loadData sends the menu request, builds the root ZiXunLevel over list R.id.tm
 * and pushes it on levelStack; the reply then fills that level's rows. Each resume after the first
 * requests again and replaces the root level. Clicking a row stores its key, title and type in
 * PrefsStore.bundle and starts GGZXActivity. The stock button opens screen 111 through
 * KActivityMgr, and back leaves through ActivityNavigator, because navigate() here has an empty
 * body.
 */
package com.fennovik.android.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fennovik.android.phone.ActivityNavigator;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.android.phone.view.ViewStyles;
import com.fennovik.common.android.base.stock.StockContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.request.news.NewsRequests;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.zixun.menu.ZiXunMenuRequest;

import custom.android.trace.PageTracer;
import custom.android.widget.ToastUtil;

import java.lang.reflect.Array;
import java.util.LinkedList;

/**
 * 投资资讯
 *
 */
public class HomeCsZiXunActivity extends HomeBaseActivity {

	final static int LEVEL_ROOT = ViewStyles.LEVEL_ROOT;
	final static int LEVEL_ONE = ViewStyles.LEVEL_ONE;
	final static int LEVEL_TWO = ViewStyles.LEVEL_TWO;
	final static int LEVEL_THREE = ViewStyles.LEVEL_THREE;
	final static int LEVEL_FOUR = ViewStyles.LEVEL_FOUR;
	final static int LEVEL_FIVE = ViewStyles.LEVEL_FIVE;
	final static int LEVEL_SIX = ViewStyles.LEVEL_SIX;
	final static int LEVEL_SEVEN = ViewStyles.LEVEL_SEVEN;
	final static int LEVEL_EIGHT = ViewStyles.LEVEL_EIGHT;

	int visibleLevels = 5;

	LinkedList levelStack = new LinkedList();

	ZiXunLevel currentLevel = null;

	private LinearLayout menuLayout;

	private View loadingView;

	private ZiXunItemClickListener itemClickListener = new ZiXunItemClickListener(this,
			(byte) 0);

	@Override
	public final void navigate(int toIndex, Bundle extras,
			int requestCode, boolean newStack) {

	}

	public HomeCsZiXunActivity() {
		// Field initialisers run before this body, so stockInfo is already set. stockCode is read
		// again on every resume to follow the stock StockContext holds.
		stockCode = stockInfo.getStockCode();
		hideHeader();
		setBottomEnabled(false);
	}

	private ZiXunLevel createLevelView() {
		// Each call builds a fresh level with no rows, level 0 and a new adapter on the same
		// ListView, and replaces levelState.
		this.levelState = new ZiXunLevel((byte) 0);
		this.levelState.items = ((String[][]) Array.newInstance(String.class, new int[] { 0,
				0 }));
		this.levelState.adapter = new ZiXunListAdapter(this,
				this, (byte) 0);
		this.levelState.listView = ((ListView) findViewById(R.id.tm));
		this.levelState.listView
				.setOnItemClickListener(itemClickListener);
		this.levelState.listView.setAdapter(this.levelState.adapter);
		this.levelState.level = 0;
		return this.levelState;
	}

	@Override
	protected final int getFallbackLayoutId() {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		return R.layout.fo;
	}

	private ZiXunLevel levelState;

	@Override
	protected final void initView() {

	}

	@Override
	protected final void loadData() {
		// The request goes out first and the root level is built right after. The reply fills
		// whatever level currentLevel points to when it arrives.
		requestMenu();

		currentLevel = createLevelView();
		levelStack.addFirst(currentLevel);
		currentLevel.adapter.notifyDataSetChanged();


		menuLayout = (LinearLayout) this.findViewById(R.id.mw);
		loadingView = this.findViewById(R.id.lv);
		// The loading view stays visible until the reply's status callback hides it.
		loadingView.setVisibility(View.VISIBLE);
		final Button back = (Button) menuLayout.findViewById(R.id.ph);
		final Button stockInfo = (Button) menuLayout.findViewById(R.id.hN);
		back.setOnClickListener(new ZiXunBackClickListener(this));
		stockInfo.setOnClickListener(new ZiXunStockClickListener(this));
	}

	@Override
	public final void onBackKey() {
		ActivityNavigator.goBack(this);
	}

	@Override
	protected void onPause() {
		PageTracer.trace();
		super.onPause();
	}

	int resumeCount = 0;

	/**
	 * Set from StockContext in the constructor and on every resume; sent with the menu request and
	 * passed on by the stock button.
	 */
	private String stockCode = "";
	StockContext stockInfo = StockContext
			.getInstance();

	@Override
	protected void onResume() {
		PageTracer.trace();
		stockCode = stockInfo.getStockCode();
		// The first resume skips this because loadData has just built the root level. Each later
		// resume requests again and replaces the root level on levelStack.
		if (resumeCount > 0) {
			requestMenu();

			currentLevel = createLevelView();
			levelStack.clear();
			levelStack.addFirst(currentLevel);
			currentLevel.adapter.setItems(currentLevel.items);
			currentLevel.listView.setAdapter(currentLevel.adapter);
			currentLevel.adapter.notifyDataSetChanged();
		}
		super.onResume();
		resumeCount++;
	}

	private void requestMenu() {
		showLoading(this);
		// The query asks for MENU_ID 0 with the current stock code. For example, stock code 600000
		// gives GGGLZX?MENU_ID=0&StockCode=600000.
		RequestDispatcher.send(ZiXunMenuRequest.build(
				String.format("GGGLZX?MENU_ID=%s&StockCode=%s", "0", stockCode),
				AppConfig.infoServer, 0,
				responseListener, "zixun_level_root_0", 1));
	}

	private ZiXunResponseListener responseListener = new ZiXunResponseListener(this,
			this);

	/** The stock's news list: its rows, adapter and depth. */
	static final class ZiXunLevel {
		String[][] items;
		ZiXunListAdapter adapter;
		ListView listView;
		int level;

		ZiXunLevel(byte unused) {
		}
	}

	static final class ZiXunListAdapter extends ZixunListActivity.LevelAdapter {
		ZiXunListAdapter(HomeCsZiXunActivity activity, HomeCsZiXunActivity owner, byte unused) {
			super(activity, owner);
		}
	}

	static final class ZiXunResponseListener extends RequestCallback<HomeCsZiXunActivity> {
		ZiXunResponseListener(HomeCsZiXunActivity activity, HomeCsZiXunActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A non-zero serverErrCode shows the server's message and leaves the rows as they
			// were.
			if (ptl.serverErrCode != 0) {
				ToastUtil.show(owner, ptl.serverMsg);
				return;
			}
			owner.currentLevel.items = NewsRequests.rows(ptl);
			owner.currentLevel.adapter.setItems(owner.currentLevel.items);
			owner.currentLevel.adapter.notifyDataSetChanged();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Runs whatever the result, so the loading view and the loading box close even on
			// error.
			owner.loadingView.setVisibility(View.GONE);
			owner.dismissLoading();
		}
	}

	/** An entry opens in the stock news screen (GGZX): an article (type 0) or a list (type 1), by its key and title. */
	static final class ZiXunItemClickListener implements AdapterView.OnItemClickListener {
		private final HomeCsZiXunActivity activity;

		ZiXunItemClickListener(HomeCsZiXunActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String[] row = activity.currentLevel.items[position];
			// Column 2 picks the type: exactly "1" gives "1", and any other value, null included,
			// gives "0". Column 0 is the key and column 1 the title.
			PrefsStore.bundle.putString("CS_NEWS_TYPE", "1".equals(row[2]) ? "1" : "0");
			PrefsStore.bundle.putString("XX_RESOURCE_KEY", row[0]);
			PrefsStore.bundle.putString("CS_NEWS_TITLE", row[1]);
			activity.startActivity(new Intent(activity, GGZXActivity.class));
		}
	}

	static final class ZiXunBackClickListener implements View.OnClickListener {
		private final HomeCsZiXunActivity activity;

		ZiXunBackClickListener(HomeCsZiXunActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackKey();
		}
	}

	/** The stock's detail (111). */
	static final class ZiXunStockClickListener implements View.OnClickListener {
		private final HomeCsZiXunActivity activity;

		ZiXunStockClickListener(HomeCsZiXunActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Only HQ_STOCKCODE is set here; other bundle entries keep whatever values they
			// already had.
			PrefsStore.bundle.putString("HQ_STOCKCODE", activity.stockCode);
			// Goes through KActivityMgr with delegate because this class's navigate has an empty
			// body.
			KActivityMgr.getInstance().navigate(activity.delegate, 111,
					PrefsStore.bundle, -1, false);
		}
	}
}
