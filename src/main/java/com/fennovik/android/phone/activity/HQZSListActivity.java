/*
 * Base list screen for the market index pages. It builds a tab bar of market buttons, market
 * pickers shown in dialogs, and the shared loading box. loadData() wires every tab to
 * HQZSTabClickListener, marks the tab matching currentIndex and, for some tabs, posts a scroll
 * that centres that tab. Tabs and picker items change screen through navigate(), after putting
 * their parameters in PrefsStore.bundle or PrefsStore.sharedPrefs. The board tab and board picker
 * read BoardCache. When it is empty they request boards through scrollHandler, and
 * HQZSBoardListener stores the reply and opens the first board.
 */
package com.fennovik.android.phone.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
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
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.view.board.BoardCache;
import com.fennovik.android.phone.view.board.BoardData;
import com.fennovik.android.phone.view.board.BoardHelper;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQBKProtocol;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.trace.PageTracer;

public class HQZSListActivity extends HQListActivity {

	/**
	 * Callback shared by the board tab and the board picker; both use it when BoardCache holds no
	 * boards.
	 */
	HQZSBoardListener scrollHandler = new HQZSBoardListener(this, this);

	// Opens the board list page with the first board's code
	static void openFirstBoard(HQZSListActivity activity, BoardData data) {
		// toItems gives items[0] as the board codes and items[1] as the labels the picker shows.
		// The length check skips navigation when there are no codes.
		String[][] items = BoardHelper.toItems(data);
		if (items[0].length > 0) {
			PrefsStore.bundle.putString("HQ_BK_CODE_FOR_REQ_LEVEL2", items[0][0]);
			// The last argument is true only when coming from a screen other than 501.
			activity.navigate(501, PrefsStore.bundle, -1, activity.currentIndex != 501);
			activity.onBoardSelected();
		}
	}

	/** A board was opened from this list: its waiting box closes. */
	void onBoardSelected() {
		dismissLoading();
	}

	/**
	 * currentIndex chooses the dialog. 107 and 108 show the market picker, 201 the HK picker, 301
	 * the futures picker, and 501 and 502 the board picker. Any other index shows nothing.
	 */
	static void showMarketDialog(HQZSListActivity activity) {
		switch (activity.currentIndex) {
		case 107:
		case 108: {
			AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("市场")
					.setItems(MarketNames.marketItems, new HQZSMarketItemListener(activity)).create();
			// Each dialog closes the loading box when it is dismissed, whether by picking an item
			// or by cancelling.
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
				// No picker is shown in this case. When the reply arrives, HQZSBoardListener opens
				// the first board directly.
				break;
			}
			// items[1] gives the labels. The listener keeps the whole array so that a chosen
			// position maps back to the code in items[0].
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
		screenPaused = true;
	}

	/**
	 * True from onPause until the next onResume.
	 */
	boolean screenPaused = false;

	@Override
	protected void onResume() {
		firstLoad = true;
		screenPaused = false;
		PageTracer.trace();
		super.onResume();
		TextView textView = (TextView) findViewById(R.id.qc);
		if (textView != null) {
			textView.setText(MarketNames.titleOf(currentIndex));
		}
		// The guide arrow appears on the first visit only. The stored flag starts as false, so the
		// first resume posts HQZSGuideRunnable and saves true. The post runs the runnable later on
		// the UI thread, after onResume returns.
		if (!(Boolean) SharedPrefs.get("PNAME_HQ_LIST", "KEY_HQ_LIST_INDIC", false)) {
			contentView.post(new HQZSGuideRunnable(this));
			SharedPrefs.put("PNAME_HQ_LIST", "KEY_HQ_LIST_INDIC", true);
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Only screens whose index has a tab bar get their buttons wired. The selected index below
		// is reset to 0 for every screen.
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
				// The row is wired only when the layout contains it; its click opens the picker
				// for the current screen.
				rlDriver.setOnClickListener(tabClickListener);
			}

			ImageView indictor = (ImageView) findViewById(R.id.iW);
			// The width is captured once for the scrollers, which centre the chosen tab on the
			// screen.
			final int screenWidth = getWindowManager().getDefaultDisplay()
					.getWidth();
			// Each index selects one button: 106 btnAll, 107/108 btnZhiShuGu, 501/502 btnHangYe,
			// 201 btnQuanZhen, 301 btnQihuo, 401 btnGuWai and 601 btnbk. For 301, 401 and 601 the
			// scroll is posted so that it runs after the tabs have been laid out and their
			// positions are known.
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
			// Every touch on the bar updates the more-tabs arrow R.id.iV.
			hv.setOnTouchListener(new HQZSTabTouchListener(this, image));
		}

		// 设置默认选中为0
		PrefsStore.bundle.putInt("HQ_ZS_LIST_SELECTED_INDEX", 0);
	}

	/**
	 * Field initialisers run during construction, so this listener and dismissListener exist
	 * before loadData or a dialog uses them.
	 */
	protected View.OnClickListener tabClickListener = new HQZSTabClickListener(this);

	DialogInterface.OnDismissListener dismissListener = new HQZSDismissListener(this);

	/** Boards were asked for: keep them and open the first one. */
	static final class HQZSBoardListener extends RequestCallback<HQZSListActivity> {
		HQZSBoardListener(HQZSListActivity activity, HQZSListActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// store fills BoardCache, so the read just after this and later board clicks find
			// boards without another request.
			BoardHelper.store((HQBKProtocol) ptl);
			openFirstBoard(owner, BoardCache.getInstance().getData());
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Closes the loading box whatever the outcome; on success openFirstBoard also closes
			// it through onBoardSelected.
			owner.dismissLoading();
		}
	}

	/** Shanghai/Shenzhen picker: the list of the chosen market. */
	static final class HQZSMarketItemListener implements DialogInterface.OnClickListener {
		private final HQZSListActivity activity;

		HQZSMarketItemListener(HQZSListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// marketCodes[which] holds a market id and then a type. Both choices open screen 107,
			// even when the picker was opened from 108.
			PrefsStore.sharedPrefs.putInt("HQ_SHICHANG_MARKETID", MarketNames.marketCodes[which][0]);
			PrefsStore.sharedPrefs.putInt("HQ_SHICHANG_TYPE", MarketNames.marketCodes[which][1]);
			activity.navigate(107, PrefsStore.sharedPrefs, -1, false);
		}
	}

	static final class HQZSHKItemListener implements DialogInterface.OnClickListener {
		private final HQZSListActivity activity;

		HQZSHKItemListener(HQZSListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// hkTypes maps the picked position to one type, which is passed through bundle rather
			// than sharedPrefs.
			PrefsStore.bundle.putInt("HQ_GANGGU_TYPE", MarketNames.hkTypes[which]);
			activity.navigate(201, PrefsStore.bundle, -1, false);
		}
	}

	static final class HQZSFuturesItemListener implements DialogInterface.OnClickListener {
		private final HQZSListActivity activity;

		HQZSFuturesItemListener(HQZSListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// futuresCodes[which] holds a market id and then a type, like marketCodes, and leads
			// to screen 301.
			PrefsStore.sharedPrefs.putInt("HQ_QIHUO_MARKETID", MarketNames.futuresCodes[which][0]);
			PrefsStore.sharedPrefs.putInt("HQ_QIHUO_TYPE", MarketNames.futuresCodes[which][1]);
			activity.navigate(301, PrefsStore.sharedPrefs, -1, false);
		}
	}

	/** Board picker: the members of the chosen board. */
	static final class HQZSBoardItemListener implements DialogInterface.OnClickListener {
		private final HQZSListActivity activity;
		private final String[][] items;

		HQZSBoardItemListener(HQZSListActivity activity, String[][] items) {
			this.activity = activity;
			this.items = items;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which indexes items[1] in the dialog and items[0] here, so both rows must keep the
			// same order.
			PrefsStore.bundle.putString("HQ_BK_CODE_FOR_REQ_LEVEL2", items[0][which]);
			activity.navigate(501, PrefsStore.bundle, -1, activity.currentIndex != 501);
			activity.onBoardSelected();
		}
	}

	static final class HQZSDismissListener implements DialogInterface.OnDismissListener {
		private final HQZSListActivity activity;

		HQZSDismissListener(HQZSListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			activity.dismissLoading();
		}
	}

	/** The first visit shows the tab bar's more-tabs arrow. */
	static final class HQZSGuideRunnable implements Runnable {
		private final HQZSListActivity activity;

		HQZSGuideRunnable(HQZSListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// If the layout lacks the arrow, nothing happens.
			View arrow = activity.findViewById(R.id.iV);
			if (arrow != null) {
				arrow.setVisibility(View.VISIBLE);
			}
		}
	}

	/** Scrolls the tab bar so that the tab of the screen stands in the middle. */
	static class HQZSTabScroller implements Runnable {
		private final HQZSListActivity activity;
		private final HorizontalScrollView hv;
		private final int screenWidth;
		private final int tabId;

		HQZSTabScroller(HQZSListActivity activity, HorizontalScrollView hv, int screenWidth, int tabId) {
			this.activity = activity;
			this.hv = hv;
			this.screenWidth = screenWidth;
			this.tabId = tabId;
		}

		@Override
		public void run() {
			View tab = activity.findViewById(tabId);
			// Puts the tab's centre at the screen's centre, and never scrolls below 0. For
			// example, with left 600, width 120 and screen 720: 600 + 60 − 360 = 300, so the bar
			// scrolls to x 300. A tab near the left edge gives a negative value and the bar stays
			// at 0.
			hv.scrollTo(Math.max(0, tab.getLeft() + tab.getWidth() / 2 - screenWidth / 2), 0);
		}
	}

	/**
	 * Centres the btnQihuo tab (R.id.aY).
	 */
	static final class HQZSFuturesScroller extends HQZSTabScroller {
		HQZSFuturesScroller(HQZSListActivity activity, HorizontalScrollView hv, int screenWidth) {
			super(activity, hv, screenWidth, R.id.aY);
		}
	}

	/**
	 * Centres the btnGuWai tab (R.id.bb).
	 */
	static final class HQZSOverseasScroller extends HQZSTabScroller {
		HQZSOverseasScroller(HQZSListActivity activity, HorizontalScrollView hv, int screenWidth) {
			super(activity, hv, screenWidth, R.id.bb);
		}
	}

	/**
	 * Centres the btnbk tab (R.id.cj).
	 */
	static final class HQZSForexScroller extends HQZSTabScroller {
		HQZSForexScroller(HQZSListActivity activity, HorizontalScrollView hv, int screenWidth) {
			super(activity, hv, screenWidth, R.id.cj);
		}
	}

	/** The more-tabs arrow shows while the tab bar can still scroll right. */
	static final class HQZSTabTouchListener implements View.OnTouchListener {
		private final HQZSListActivity activity;
		private final ImageView image;

		HQZSTabTouchListener(HQZSListActivity activity, ImageView image) {
			this.activity = activity;
			this.image = image;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// canScrollHorizontally(1) is true while content remains to the right. Returning false
			// leaves the touch for the scroll view to handle.
			image.setVisibility(v.canScrollHorizontally(1) ? View.VISIBLE : View.GONE);
			return false;
		}
	}

	/** The market tabs: each opens its list; boards open the first board, the picker row the market picker. */
	static final class HQZSTabClickListener implements View.OnClickListener {
		private final HQZSListActivity activity;

		HQZSTabClickListener(HQZSListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// R.id.nw is the rlDriver row; it opens the picker that matches the current screen.
			if (id == R.id.nw) {
				showMarketDialog(activity);
			} else if (id == R.id.v) {
				// With no cached boards this requests them and the reply opens the first one;
				// otherwise the first board opens at once.
				BoardData data = BoardCache.getInstance().getData();
				if (data.isEmpty()) {
					BoardHelper.request(activity.scrollHandler, RequestMode.normal);
				} else {
					openFirstBoard(activity, data);
				}
			} else if (id == R.id.bI) {
				// Acts as if the first market in the picker were chosen: marketCodes[0] is stored
				// and screen 107 opens. The dialog argument is unused, so null is passed.
				new HQZSMarketItemListener(activity).onClick(null, 0);
			} else {
				// The remaining ids map to screens: D to 106, bb to 401, cj to 601, M to 201, and
				// any other id to 301. For example, on screen 601 a click on cj does nothing
				// because the index equals currentIndex.
				int index = id == R.id.D ? 106 : id == R.id.bb ? 401 : id == R.id.cj ? 601 : id == R.id.M ? 201 : 301;
				if (index != activity.currentIndex) {
					activity.navigate(index, PrefsStore.bundle, -1, false);
				}
			}
		}
	}
}
