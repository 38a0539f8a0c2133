/*
 * Shows the early-repayment screen, with its list content left to the base class's loadData.
 * Attaching the view dismisses the adviser and calls navigate with 1287. Pausing records where to
 * return, and the exit prompt logs out.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;

import custom.android.widget.ToastUtil;

/**
 * 约定式提前归还
 */
public class JY_ZRTJR_YDTQGHActivity extends JYBaseActivity implements
		AbsListView.OnScrollListener {

	public JY_ZRTJR_YDTQGHActivity() {
		// Set before any view exists, like the other forms of this group.
		currentIndex = 1286;
		setBottomEnabled(false);
	}

	/**
	 * With returnFlag set, onPause writes -1 to "GO" instead of 1281.
	 */
	static boolean setReturnFlag(JY_ZRTJR_YDTQGHActivity activity) {
		activity.returnFlag = true;
		return true;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_zrtjr_ydtqgh;
	}

	@Override
	protected final void onViewAttached(View view) {
		AdviserUtil.dismiss();
		// Unlike the application forms, the last argument here is true.
		navigate(1287, null, -1, true);
	}

	@Override
	protected final void initView() {
		super.initView();
		// The fourth title of the contract title array.
		toggleButton.setText(ResUtil.getStringArray(R.array.zrt_jr_contract_titles)[3]);
		titleRightButton.setText("约定合约");
	}

	@Override
	protected final void loadData() {
		super.loadData();
	}
	
	@Override
	protected final void requireLogin() {
		return;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ToastUtil.cancel();
		// The same "GO" rule as the application forms.
		if (!returnFlag) {
			PrefsStore.putInt("GO", 1281);
		} else {
			PrefsStore.putInt("GO", -1);
		}
		this.dismissLoading();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.dismiss();
		// 弹出退出确认框
		DialogUtil.showDialog(JY_ZRTJR_YDTQGHActivity.this, "交易提示", "确定要退出信用交易吗？", "确定",
				"取消", new TqghExitClickListener(this), null);
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class TqghExitClickListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDTQGHActivity activity;

		TqghExitClickListener(JY_ZRTJR_YDTQGHActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out before finishing the screen.
			AppContext.logout();
			activity.finish();
		}
	}
}
