package com.fennovik.android.phone.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import custom.android.widget.LoadingDialog;
import com.fennovik.android.phone.model.MarketNames;
import com.fennovik.android.phone.view.board.BoardCache;
import com.fennovik.android.phone.view.board.BoardData;
import com.fennovik.android.phone.view.board.BoardHelper;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.net.RequestMode;

import custom.android.trace.PageTracer;

/**
 * Base for index-list pages. currentIndex picks the market dialog in showMarketDialog and the
 * highlighted tab in loadData.
 */
public class HQZSListActivity extends HQListActivity {

	HQZSBoardListener scrollHandler = new HQZSBoardListener(this, this);

	// Opens the board list page with the first board's code
	static void openFirstBoard(HQZSListActivity activity, BoardData data) {
		String[][] items = BoardHelper.toItems(data);
		// Does nothing when there are no boards. items[0] holds the codes and items[1] holds the
		// names shown in the board dialog.
		if (items[0].length > 0) {
			PrefsStore.bundle.putString("HQ_BK_CODE_FOR_REQ_LEVEL2", items[0][0]);
			// finishAll is true only when the page is not already index 501.
			activity.navigate(501, PrefsStore.bundle, -1, activity.currentIndex != 501);
			activity.onBoardSelected();
		}
	}

	static void showMarketDialog(HQZSListActivity activity) {
		// Only indexes 107/108, 201, 301 and 501/502 open a picker; any other index does nothing.
		// Every dialog shares dismissListener.
		switch (activity.currentIndex) {
		case 107:
		case 108: {
			AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("市场")
					.setItems(MarketNames.marketItems, new HQZSMarketItemListener(activity)).create();
			dialog.setOnDismissListener(activity.dismissListener);
			dialog.show();
			break;
		}
		case 201: {
			AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("港股")
					.setItems(MarketNames.hkItems, new HQZSHKItemListener(activity)).create();
			dialog.setOnDismissListener(activity.dismissListener);
			dialog.show();
			break;
		}
		case 301: {
			AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("期货")
					.setItems(MarketNames.futuresItems, new HQZSFuturesItemListener(activity)).create();
			dialog.setOnDismissListener(activity.dismissListener);
			dialog.show();
			break;
		}
		case 501:
		case 502: {
			BoardData data = BoardCache.getInstance().getData();
			if (data.isEmpty()) {
				// No boards cached yet: request them first
				BoardHelper.request(activity.scrollHandler, RequestMode.normal);
				// No dialog appears on this pass. scrollHandler receives the board list instead.
				break;
			}
			String[][] items = BoardHelper.toItems(data);
			AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("板块")
					.setItems(items[1], new HQZSBoardItemListener(activity, items)).create();
			dialog.setOnDismissListener(activity.dismissListener);
			dialog.show();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void showLoading(Context context) {
		LoadingDialog.getInstance().show(this);
	}

	@Override
	public final void dismissLoading() {
		LoadingDialog.getInstance();
		LoadingDialog.dismiss(this);
	}

	@Override
	protected void onPause() {
		firstLoad = false;
		dismissLoading();
		super.onPause();
		paused2 = true;
	}

	/**
	 * True from the end of onPause until the start of the next onResume. It is set after
	 * super.onPause and cleared before super.onResume.
	 */
	boolean paused2 = false;

	@Override
	protected void onResume() {
		firstLoad = true;
		paused2 = false;
		PageTracer.trace();
		super.onResume();
		TextView textView = (TextView) findViewById(R.id.qc);
		if (textView != null) {
			// The title follows currentIndex and is skipped when the layout has no qc view.
			textView.setText(MarketNames.titleOf(currentIndex));
		}
		// The guide is shown once. The flag is written right after the guide is posted, so later
		// resumes skip it.
		if (!(Boolean) SharedPrefs.get("PNAME_HQ_LIST", "KEY_HQ_LIST_INDIC", false)) {
			contentView.post(new HQZSGuideRunnable(this));
			SharedPrefs.put("PNAME_HQ_LIST", "KEY_HQ_LIST_INDIC", true);
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Only indexes with a tab bar get here. The seven buttons and hv are used without null
		// checks, so the tab layout must contain them all; only rlDriver is optional.
		if (KActivityMgr.hasTabBar(currentIndex)) {
			HorizontalScrollView hv = (HorizontalScrollView) findViewById(R.id.iB);
			Button btnAll = (Button) findViewById(R.id.D);
			Button btnZhiShuGu = (Button) findViewById(R.id.bI);
			Button btnHangYe = (Button) findViewById(R.id.v);
			Button btnGuWai = (Button) findViewById(R.id.bb);
			Button btnbk = (Button) findViewById(R.id.cj);
			Button btnQuanZhen = (Button) findViewById(R.id.M);
			Button btnQihuo = (Button) findViewById(R.id.aY);

			btnAll.setOnClickListener(tabClickListener);
			btnZhiShuGu.setOnClickListener(tabClickListener);
			btnHangYe.setOnClickListener(tabClickListener);
			btnGuWai.setOnClickListener(tabClickListener);
			btnbk.setOnClickListener(tabClickListener);
			btnQuanZhen.setOnClickListener(tabClickListener);
			btnQihuo.setOnClickListener(tabClickListener);
			RelativeLayout rlDriver = (RelativeLayout) findViewById(R.id.nw);
			if (rlDriver != null) {
				rlDriver.setOnClickListener(tabClickListener);
			}

			ImageView indictor = (ImageView) findViewById(R.id.iW);
			final int screenWidth = getWindowManager().getDefaultDisplay()
					.getWidth();
			// Indexes 106, 401 and 601 hide the indicator. The scroll runnables are posted to hv
			// rather than run now, so they run after this method returns.
			if (currentIndex == 106) {
				btnAll.setSelected(true);
				indictor.setVisibility(View.GONE);
			} else if (currentIndex == 107 || currentIndex == 108) {
				btnZhiShuGu.setSelected(true);
			} else if (currentIndex == 501 || currentIndex == 502) {
				btnHangYe.setSelected(true);
			} else if (currentIndex == 201) {
				btnQuanZhen.setSelected(true);
			} else if (currentIndex == 301) {
				btnQihuo.setSelected(true);
				hv.post(new HQZSFuturesScroller(this, hv, screenWidth));
			} else if (currentIndex == 401) {
				indictor.setVisibility(View.GONE);
				btnGuWai.setSelected(true);
				hv.post(new HQZSOverseasScroller(this, hv, screenWidth));
			} else if (currentIndex == 601) {
				indictor.setVisibility(View.GONE);
				btnbk.setSelected(true);
				hv.post(new HQZSForexScroller(this, hv, screenWidth));
			}
			final ImageView image = (ImageView) findViewById(R.id.iV);
			hv.setOnTouchListener(new HQZSTabTouchListener(this, image));
		}

		// 设置默认选中为0
		PrefsStore.bundle.putInt("HQ_ZS_LIST_SELECTED_INDEX", 0);
	}

	protected View.OnClickListener tabClickListener = new HQZSTabClickListener(this);

	DialogInterface.OnDismissListener dismissListener = new HQZSDismissListener(this);
}
