package com.fennovik.android.phone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.ActivityNavigator;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.android.phone.view.ViewStyles;
import com.fennovik.common.protocol.request.ParamEncoder;
import com.fennovik.common.protocol.request.news.NewsRequests;

import custom.android.ui.MessageHelper;

import java.util.LinkedList;

/**
 * Home-tab variant of the news level list. Back at the root goes through ActivityNavigator instead
 * of the base back handling.
 */
public class ZixunListCSHomeActivity extends HomeBaseActivity{
	static final int viewStyleFirst = ViewStyles.FIRST, viewStyleSecond = ViewStyles.SECOND,
			viewStyleThird = ViewStyles.THIRD, viewStyleFourth = ViewStyles.FOURTH,
			viewStyleFifth = ViewStyles.FIFTH, viewStyleSixth = ViewStyles.SIXTH,
			viewStyleSeventh = ViewStyles.SEVENTH, viewStyleEighth = ViewStyles.EIGHTH,
			viewStyleNinth = ViewStyles.NINTH;

	public ZixunListCSHomeActivity() {
		hideHeader();
		setBottomEnabled(false);
	}

	LinkedList holderStack = new LinkedList();
	private LinkedList pendingHolders = new LinkedList();
	private LayoutInflater layoutInflater;

	HomeLevelHolder currentHolder = null;

	@Override
	protected final int getFallbackLayoutId() {
		// requestWindowFeature only takes effect before the content view is set, so it must stay
		// in this early layout-id hook.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		return R.layout.zixun_list;
	}

	private HomeItemClickListener itemClickListener = new HomeItemClickListener(this, (byte) 0);
	private View emptyView;
	private LinearLayout bottomBar;
	private TextView headerText;
	private View loadingView;

	/**
	 * Tab navigation requests are ignored by this screen.
	 */
	@Override
	public final void navigate(int tabIndex, Bundle bundle, int currentLoc,
			boolean animationType) {
		
	}

	@Override
	protected final void setHeaderVisible(boolean headerVisibility) {
		super.setHeaderVisible(false);
	}

	/**
	 * Does not call super, so no title view is set up here.
	 */
	@Override
	protected final void initView() {
	}

	private HomeLevelHolder rootHolder;

	@Override
	protected final void loadData() {
		// Unlike the non-home list, this does not call super.loadData.
		layoutInflater = getLayoutInflater();

		showLoading(this);
		RequestDispatcher.dispatch(NewsRequests.levelRequest(
				ParamEncoder.encode("0", "0"),
				AppConfig.serverType, 0, levelCallback,
				"zixun_level_root_0", 3));
		// This is the only holder created here. It is level 0 and the first entry on holderStack.
		rootHolder = new HomeLevelHolder((byte) 0);
		rootHolder.data = new String[0][0];
		rootHolder.adapter = new HomeLevelAdapter(this, this, (byte) 0);
		rootHolder.listView = (ListView) findViewById(R.id.level_list);
		headerText = (TextView) findViewById(R.id.level_header);
		loadingView = (View) findViewById(R.id.level_loading);
		rootHolder.listView.setOnItemClickListener(itemClickListener);
		rootHolder.listView.setAdapter(rootHolder.adapter);
		rootHolder.level = 0;
		currentHolder = rootHolder;
		holderStack.addFirst(currentHolder);
		currentHolder.adapter.notifyDataSetChanged();
		this.bottomBar = (LinearLayout) findViewById(R.id.page_bar);
		Button prevButton = (Button) bottomBar.findViewById(R.id.prev_page);
		Button nextButton = (Button) bottomBar.findViewById(R.id.next_page);
		emptyView = findViewById(R.id.empty_view);
		// The empty view starts visible, before the root request answers.
		emptyView.setVisibility(View.VISIBLE);
		prevButton.setOnClickListener(new HomePrevClickListener(this));
		nextButton.setOnClickListener(new HomeNextClickListener(this));
	}

	private HomeLevelCallback levelCallback = new HomeLevelCallback(this, this);
	int pageCount = 5;
	private HomeContentCallback contentCallback = new HomeContentCallback(this, this);

	@Override
	public final void onBackKey() {
		// Below level 0, the stack must hold the parent holder. poll returns null when the stack
		// is empty.
		if (currentHolder.level == 0) {
			ActivityNavigator.navigateBack(this);
		} else {
			bottomBar.setVisibility(View.GONE);
			headerText.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			currentHolder = (HomeLevelHolder) holderStack.poll();
			currentHolder.adapter.setData(currentHolder.data);
			// All levels share one ListView, so the restored adapter must be reattached.
			currentHolder.listView.setAdapter(currentHolder.adapter);
			currentHolder.adapter.notifyDataSetChanged();
			return;
		}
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
}
