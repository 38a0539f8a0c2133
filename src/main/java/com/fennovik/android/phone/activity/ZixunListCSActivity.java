package com.fennovik.android.phone.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.android.phone.view.ViewStyles;
import com.fennovik.common.protocol.request.ParamEncoder;
import com.fennovik.common.protocol.request.news.NewsRequests;

import custom.android.ui.MessageHelper;

import java.util.LinkedList;

/**
 * Drills through levels of news entries in one list. Each level's data lives in a holder, and
 * holderStack keeps the holders so the back key can step up a level.
 */
public class ZixunListCSActivity extends KdsBaseActivity {
	
	static final int viewStyleFirst = ViewStyles.FIRST, viewStyleSecond = ViewStyles.SECOND,
			viewStyleThird = ViewStyles.THIRD, viewStyleFourth = ViewStyles.FOURTH,
			viewStyleFifth = ViewStyles.FIFTH, viewStyleSixth = ViewStyles.SIXTH,
			viewStyleSeventh = ViewStyles.SEVENTH, viewStyleEighth = ViewStyles.EIGHTH,
			viewStyleNinth = ViewStyles.NINTH;
	LinkedList holderStack = new LinkedList();
	LinkedList pendingHolders = new LinkedList();
	private LayoutInflater layoutInflater;
	
	private View titleBarView;
	
	LevelHolder currentHolder = null;
	
	public ZixunListCSActivity() {
		hideHeader();
	}
	
	/**
	 * Every holder is bound to the same level_list ListView, so switching levels means re-setting
	 * that view's adapter. This also reassigns levelHolder, headerText and loadingView as a side
	 * effect.
	 */
	private LevelHolder createHolder(int paramInt) {
		this.levelHolder = new LevelHolder((byte) 0);
		
		levelHolder.data = new String[0][0];
		levelHolder.adapter = new LevelAdapter(this, this, (byte) 0);
		levelHolder.listView = (ListView) findViewById(R.id.level_list);
		headerText = (TextView) findViewById(R.id.level_header);
		loadingView = (View) findViewById(R.id.level_loading);
		levelHolder.listView.setOnItemClickListener(itemClickListener);
		levelHolder.listView.setAdapter(levelHolder.adapter);
		levelHolder.level = paramInt;
		return levelHolder;
	}
	
	LinearLayout bottomBar;
	TextView headerText;
	View loadingView;
	
	private LevelHolder levelHolder;
	
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.zixun_list;
	}
	
	private ItemClickListener2 itemClickListener = new ItemClickListener2(this, (byte) 0);
	
	@Override
	protected final void onPopupReady(CallbackRegistry callbackregistry) {
		callbackregistry.register(new ContentLoadCallback(this, callbackregistry));
	}
	
	@Override
	protected final void setHeaderVisible(boolean paramBoolean) {
		// The argument is ignored and false is always passed, so no caller can show the header.
		super.setHeaderVisible(false);
	}
	
	@Override
	protected final void initView() {
		super.initView();
		// The title bar is inflated once and its listeners attached once. Later initView calls
		// reuse it.
		if (this.titleBarView == null) {
			ViewGroup decorView = (ViewGroup) this.getWindow()
					.getDecorView();
			// Passing decorView with attachToRoot false gives the bar the decor's layout params
			// without adding it. setTitleView places it.
			this.titleBarView = this.getLayoutInflater().inflate(
					R.layout.title_bar, decorView, false);
			this.titleBarView.findViewById(R.id.title_back)
					.setOnClickListener(new BackClickListener2(this));
			this.titleBarView.findViewById(R.id.title_close)
					.setOnClickListener(new CloseClickListener(this));
		}
		this.setTitleView(this.titleBarView);
	}
	
	@Override
	protected final void loadData() {
		super.loadData();
		this.layoutInflater = this.getLayoutInflater();
		
		showLoading(this);
		// The root request uses a fixed cache key, "zixun_level_root_0", kept apart from the
		// per-level keys that requestLevel builds.
		RequestDispatcher.dispatch(NewsRequests.levelRequest(
				ParamEncoder.encode("0", "0"),
				AppConfig.serverType, 0, levelCallback,
				"zixun_level_root_0", 3));
		// The root holder has level 0, which onBackKey treats as the top.
		currentHolder = createHolder(0);
		holderStack.addFirst(currentHolder);
		currentHolder.adapter.notifyDataSetChanged();
		this.bottomBar = (LinearLayout) findViewById(R.id.page_bar);
		Button prevButton = (Button) bottomBar.findViewById(R.id.prev_page);
		Button nextButton = (Button) bottomBar.findViewById(R.id.next_page);
		prevButton.setOnClickListener(new PrevClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
	}
	
	// Requests the content of the given item.
	private void requestContent(String resourceId) {
		showLoading(this);
		RequestDispatcher.dispatch(NewsRequests.contentRequest(resourceId,
				AppConfig.serverType, 0, contentCallback,
				String.format("zixun_content_%s", resourceId), 1));
	}
	
	// Requests the child entries of the given item at the given level.
	private void requestLevel(String resourceId, int level) {
		showLoading(this);
		RequestDispatcher.dispatch(NewsRequests.levelRequest(resourceId,
				AppConfig.serverType, 0, levelCallback,
				String.format("%s_%s", "zixun_level", Integer.valueOf(level)), 1));
	}
	
	LevelCallback levelCallback = new LevelCallback(this, this);
	int pageCount = 5;
	ContentCallback contentCallback = new ContentCallback(this, this);
	
	@Override
	protected final void refreshData() {
		String menutitle[] = new String[] { "最近浏览", "涨跌排行", "综合排名", "设置" };
		int menuicon[] = new int[] { R.drawable.menu_recent, R.drawable.menu_ranking, R.drawable.menu_overall, R.drawable.menu_settings };
		MenuManager.getInstance().setItems(menutitle, menuicon);
	}
	
	@Override
	protected void onPause() {
		MessageHelper.reset();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MessageHelper.reset();
		super.onResume();
	}
	
	@Override
	public final void onBackKey() {
		// At level 0 back leaves the screen. Below it, the stack must still hold a holder, because
		// poll returns null when it is empty.
		if (currentHolder.level == 0) {
			super.onBackKey();
		} else {
			bottomBar.setVisibility(View.GONE);
			headerText.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			currentHolder = (LevelHolder) holderStack.poll();
			// The shared ListView still shows the deeper level, so the restored holder's data and
			// adapter are put back on it.
			currentHolder.adapter.setData(currentHolder.data);
			currentHolder.listView.setAdapter(currentHolder.adapter);
			currentHolder.adapter.notifyDataSetChanged();
			return;
		}
	}
}
