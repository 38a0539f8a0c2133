package com.fennovik.android.phone.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.android.phone.view.ViewStyles;
import com.fennovik.android.phone.viewadapter.ZixunExpandableAdapter;
import com.fennovik.common.protocol.info.InfoKeys;
import com.fennovik.common.protocol.info.request.ZixunRequestBuilder;

import custom.android.widget.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Browses info levels. The root is shown as an expandable list and deeper levels share a single
 * ListView. levelStack holds the earlier levels for back navigation.
 */
public class CsZiXunActivity extends KdsBaseActivity {
	static final int styleA = ViewStyles.STYLE_A;
	static final int styleB = ViewStyles.STYLE_B;
	static final int styleC = ViewStyles.STYLE_C;
	static final int styleD = ViewStyles.STYLE_D;
	static final int styleE = ViewStyles.STYLE_E;
	static final int styleF = ViewStyles.STYLE_F;
	static final int styleG = ViewStyles.STYLE_G;
	static final int styleH = ViewStyles.STYLE_H;
	static final int styleI = ViewStyles.STYLE_I;
	ExpandableListView expandableList;
	private View titleBarView;
	private lastPriceText createdLevel;

	LinkedList levelStack = new LinkedList();
	LinkedList pendingLevels = new LinkedList();

	LinearLayout bottomLayout;

	TextView emptyText;

	View emptyContainer;

	ZixunExpandableAdapter expandAdapter;

	lastPriceText currentLevel = null;

	private CsZiXunItemClickListener itemClickListener = new CsZiXunItemClickListener(this, (byte) 0);
	CsZiXunListListener listListener = new CsZiXunListListener(this, (byte) 0);
	CsZiXunGroupListener groupListener = new CsZiXunGroupListener(this, (byte) 0);
	private CsZiXunRootCallback rootCallback = new CsZiXunRootCallback(this, this);
	int depth = 5;

	public CsZiXunActivity() {
		hideHeader();
	}

	/**
	 * Every level gets fresh empty data and its own adapter but the same ListView, so switching
	 * levels means re-setting that view's adapter.
	 */
	private lastPriceText createLevel(int level) {
		this.createdLevel = new lastPriceText((byte) 0);
		this.createdLevel.data = new String[0][0];
		this.createdLevel.adapter = new CsZiXunLevelAdapter(this, this, (byte) 0);
		this.createdLevel.listView = ((ListView) findViewById(R.id.tm));
		this.createdLevel.listView.setOnItemClickListener(this.itemClickListener);
		this.createdLevel.listView.setAdapter(this.createdLevel.adapter);
		this.createdLevel.level = level;
		return this.createdLevel;
	}

	void requestContent(String key) {
		showLoading(this);
		// The request tag embeds the key: key "A" gives "zixun_content_A".
		RequestDispatcher.dispatch(ZixunRequestBuilder.buildContentRequest(key, AppConfig.infoServer, 0,
				this.contentCallback, String.format("zixun_content_%s", key), 1));
	}

	void requestLevel(String key, int level) {
		showLoading(this);
		// The tag carries the level number: level 2 gives "zixun_level_2".
		RequestDispatcher.dispatch(ZixunRequestBuilder.buildLevelRequest(key, AppConfig.infoServer, 0,
				this.levelCallback, String.format("%s_%s", "zixun_level", Integer.valueOf(level)), 1));
	}

	/**
	 * Left empty, so navigation requests made through this method do nothing here.
	 */
	@Override
	public final void navigate(int index, Bundle param, int type,
			boolean isShowDialong) {
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.fp;
	}

	@Override
	protected final void setHeaderVisible(boolean isShow) {
		// The header stays hidden whatever value is passed.
		super.setHeaderVisible(false);
	}

	@Override
	protected final void initView() {
		super.initView();
		// 标题栏
		if (titleBarView == null) {
			titleBarView = getLayoutInflater().inflate(R.layout.eV,
					(ViewGroup) getWindow().getDecorView(), false);
			titleBarView.findViewById(R.id.u).setOnClickListener(
					new CsZiXunBackListener(this));
		}

		super.setTitleView(this.titleBarView);
	}

	@Override
	protected final void loadData() {
		super.loadData();

		showLoading(this);
		RequestDispatcher.dispatch(ZixunRequestBuilder.buildLevelRequest(InfoKeys.compose("0", "1"),AppConfig.infoServer,
				65535, this.rootCallback, "zixun_level_root_0", 3));
		
		// the root level goes onto the stack so that back navigation can return to it
		this.currentLevel = createLevel(0); 
		this.levelStack.addFirst(this.currentLevel);
		this.currentLevel.adapter.notifyDataSetChanged();

		this.bottomLayout = ((LinearLayout) findViewById(R.id.mw));
		Button firstButton = (Button) this.bottomLayout.findViewById(R.id.ph);
		Button secondButton = (Button) this.bottomLayout.findViewById(R.id.hN);

		this.emptyText = ((TextView) findViewById(R.id.di));
		this.emptyContainer = findViewById(R.id.dk);

		firstButton.setOnClickListener(new CsZiXunFirstButtonListener(this));
		secondButton.setOnClickListener(new CsZiXunSecondButtonListener(this));
	}

	@Override
	public final void onBackKey() {
		// Level 0 leaves the screen. Level 1 goes back to the expandable root and expands every
		// group again. Deeper levels put the previous level's saved data back into the shared
		// ListView. expandableList and expandAdapter must be set before a level-1 back.
		int level = this.currentLevel.level;
		this.emptyContainer.setVisibility(View.GONE);
		this.emptyText.setVisibility(View.GONE);
		if (level == 0) {
			super.onBackKey();
		} else {
			if (1 == level) 
			{
				// back to the expandable root list
				this.bottomLayout.setVisibility(View.GONE);
				this.currentLevel.listView.setVisibility(View.GONE);
				// poll returns the level pushed most recently.
				this.currentLevel = ((lastPriceText) this.levelStack.poll());
				this.expandableList.setAdapter(this.expandAdapter);
				for (int i = 0; i < this.expandAdapter.getGroupCount(); i++)
					this.expandableList.expandGroup(i);
				this.expandableList.setVisibility(View.VISIBLE);
				this.expandAdapter.notifyDataSetChanged();
			} else {
				// back to the previous level with its saved data
				this.bottomLayout.setVisibility(View.GONE);
				this.currentLevel = ((lastPriceText) this.levelStack.poll());
				this.currentLevel.adapter.setData(this.currentLevel.data);
				this.currentLevel.listView.setAdapter(this.currentLevel.adapter);
				this.currentLevel.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onPause() {
		// Toasts are cancelled on both pause and resume so none carries over between screens.
		ToastUtil.cancel();
		super.onPause();
	}

	@Override
	protected void onResume() {
		ToastUtil.cancel();
		super.onResume();
	}

	/**
	 * Field initializers run before the constructor body wherever they appear. These callbacks
	 * therefore exist before requestLevel or requestContent reads them.
	 */
	String[][] contentData = new String[0][0];
	ArrayList pendingData = new ArrayList();
	CsZiXunLevelCallback levelCallback = new CsZiXunLevelCallback(this, this);
	CsZiXunContentCallback contentCallback = new CsZiXunContentCallback(this, this);

}
