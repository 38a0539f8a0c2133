/*
 * Home screen: a grid of menu entries from ListDataStore, each opening its screen by index. A long
 * press opens screen 22, and the board entry first needs the board list. onResume rebuilds the
 * header, may show a pending notice once, refreshes the grid's badge counts and registers
 * pushReceiver, which onPause unregisters. pushReceiver and HomePushCallback both only refresh
 * those counts.
 */
package com.fennovik.android.phone.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fennovik.android.phone.NoticeManager;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.iact.IACTManager;
import com.fennovik.android.phone.kdspush.PushHelper;
import com.fennovik.android.phone.data.ListDataStore;
import com.fennovik.android.phone.model.HomeItem;
import com.fennovik.android.phone.receiver.IACTBroadcastReceiver;
import com.fennovik.android.phone.receiver.PushBroadcastReceiver;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.view.board.BoardCache;
import com.fennovik.android.phone.view.board.BoardData;
import com.fennovik.android.phone.view.board.BoardHelper;
import com.fennovik.android.phone.viewadapter.HomeAdapterNew;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQBKProtocol;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.trace.PageTracer;

public class HomeActivity extends HomeBaseActivity {

	protected GridView gridView = null;

	HomeAdapterNew menuAdapter;

	public HomeActivity() {
		currentIndex = 11;
		setDelegate(this);
	}

	// Opens the board list page with the first board's code
	static void openFirstBoard(HomeActivity activity, BoardData data) {
		// items[0][0] is the first board's code. From this screen (currentIndex 11) the last
		// argument is always true.
		String[][] items = BoardHelper.toItems(data);
		PrefsStore.bundle.putString("HQ_BK_CODE_FOR_REQ_LEVEL2", items[0][0]);
		activity.navigate(501, PrefsStore.bundle, -1, activity.currentIndex != 501);
	}

	@Override
	protected final int getFallbackLayoutId() {
		// Android accepts requestWindowFeature only before content is set, so the call sits where
		// the layout id is chosen.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		return R.layout.am;
	}

	@Override
	protected final void loadData() {

		gridView = (GridView) this.findViewById(R.id.ir);
		menuAdapter = new HomeAdapterNew(this.getLayoutInflater(), ListDataStore
				.getInstance().getMenuItems());
		gridView.setAdapter(menuAdapter);
		gridView.setOnItemClickListener(new HomeItemClickListener(this));
		gridView.setOnItemLongClickListener(itemLongClickListener);
		int screenHeight = this.getWindowManager().getDefaultDisplay()
				.getHeight();// 屏幕高度
		// Spreads the height left after fixed amounts of 132, 50 and 210 pixels over eight gaps.
		// For example, a height of 1280 gives 1280 − 392 = 888 and 888 / 8 = 111 pixels of top
		// padding and row spacing. Heights below 400 give 0 or less and leave the grid as laid
		// out.
		int spacing = screenHeight - 132 - 50 - 210;
		spacing = spacing / 8;
		if (spacing > 0) {
			gridView.setPadding(0, spacing, 0, 0);
			gridView.setVerticalSpacing(spacing);
		}
		PushHelper.startPush(this);
	}

	@Override
	protected void onPause() {
		PageTracer.trace();
		IACTManager.getInstance();
		// Unregistering on each pause balances the register in onResume, so the receiver listens
		// only while this screen is in front.
		unregisterReceiver(pushReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		PageTracer.trace();
		super.onResume();
		// initView from HomeBaseActivity sets up the header and shows the login state.
		initView();
		PrefsStore.bundle.putString("HOME_VIEW_NOW",
				"TAB_HOME_DAOHANG");

		if (NoticeManager.shouldShowNotice()) {
			String content = DialogState.noticeText;
			View view = View.inflate(HomeActivity.this,
					R.layout.l, null);
			((TextView) view.findViewById(R.id.qW))
					.setText(content);
			AlertDialog.Builder ab = new AlertDialog.Builder(HomeActivity.this)
					.setTitle("公告信息")
					.setView(view)
					.setPositiveButton("今日不再提醒", new HomeNoticeMuteListener(this))
					.setNegativeButton("确定", new HomeNoticeConfirmListener(this))
					.setIcon(R.drawable.dD);
			ab.show();
			// Clearing the text means the same notice is not offered again on the next resume.
			DialogState.noticeText = null;
		}

		// menuAdapter stays null until loadData has built the grid.
		if (menuAdapter != null) {
			menuAdapter.notifyDataSetChanged();
			menuAdapter.refreshCounts();
		}
		IACTManager.getInstance();

		IACTManager.register(HomeActivity.this,
				pushReceiver);

		// Each resume replaces the callback with one bound to this activity.
		PushBroadcastReceiver.setCallback(new HomePushCallback(this));

	}

	@Override
	public final void onExit() {

	}

	@Override
	public final boolean canSwipe() {
		return false;
	}

	@Override
	public final void resetDelegate() {

	}

	@Override
	public final boolean isLoading() {
		return false;
	}

	private AdapterView.OnItemLongClickListener itemLongClickListener = new HomeItemLongClickListener(this);

	private IACTBroadcastReceiver pushReceiver = new HomePushReceiver(this);

	HomeBoardListener boardListener = new HomeBoardListener(this, this);

	/** An entry opens its screen; the board entry (501) first loads the boards and opens the first one. */
	static final class HomeItemClickListener implements AdapterView.OnItemClickListener {
		private final HomeActivity activity;

		HomeItemClickListener(HomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// For index 501 with no cached boards, the boards are requested and boardListener
			// opens the first one when they arrive. For 501 with boards, the first opens at once.
			// Any other index navigates with no extras.
			int index = ((HomeItem) parent.getItemAtPosition(position)).getIndex();
			BoardData boards = BoardCache.getInstance().getData();
			if (index == 501 && boards.isEmpty()) {
				BoardHelper.request(activity.boardListener, RequestMode.normal);
			} else if (index == 501) {
				openFirstBoard(activity, boards);
			} else {
				activity.navigate(index, null, -1, false);
			}
		}
	}

	/** A long press opens the home editor (22). */
	static final class HomeItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private final HomeActivity activity;

		HomeItemLongClickListener(HomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			activity.navigate(22, null, -1, false);
			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}
	}

	/** 今日不再提醒: the notice stays hidden until tomorrow. */
	static final class HomeNoticeMuteListener implements DialogInterface.OnClickListener {
		HomeNoticeMuteListener(HomeActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			NoticeManager.muteToday();
		}
	}

	static final class HomeNoticeConfirmListener implements DialogInterface.OnClickListener {
		HomeNoticeConfirmListener(HomeActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 确定 only closes the notice and leaves it free to show again.
			dialog.dismiss();
		}
	}

	/** New chat messages: the grid's badges follow. */
	static final class HomePushReceiver extends IACTBroadcastReceiver {
		private final HomeActivity activity;

		HomePushReceiver(HomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (activity.menuAdapter != null) {
				activity.menuAdapter.refreshCounts();
			}
		}
	}

	/** A pushed message was counted: the grid's badges follow. */
	static final class HomePushCallback implements PushBroadcastReceiver.PushReceiveListener {
		private final HomeActivity activity;

		HomePushCallback(HomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPushReceived() {
			if (activity.menuAdapter != null) {
				activity.menuAdapter.refreshCounts();
			}
		}
	}

	/** Boards were asked for: keep them and open the first one. */
	static final class HomeBoardListener extends RequestCallback<HomeActivity> {
		HomeBoardListener(HomeActivity activity, HomeActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// store fills BoardCache before it is read back for the first board's code.
			BoardHelper.store((HQBKProtocol) ptl);
			openFirstBoard(owner, BoardCache.getInstance().getData());
		}
	}
}
