package kds.szkingdom.android.phone.activity.hq;

import android.view.View;
import android.widget.EditText;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.config.KdsSysConfig;

/** Base of the quote fragments: the timed refresh of the page shown. */
public class BaseHangQingFragment extends BaseSherlockFragment {
	private View autoRefreshView;
	private final Runnable autoRefreshTask = new Runnable() {
		@Override
		public void run() {
			if (autoRefreshView != null) {
				autoRefresh();
				autoRefreshView.postDelayed(this, refreshPeriod());
			}
		}
	};

	/** Calls autoRefresh every refresh period while v is set; null stops it. */
	public void postAutoRefresh(View v) {
		if (autoRefreshView != null) {
			autoRefreshView.removeCallbacks(autoRefreshTask);
		}
		autoRefreshView = v;
		if (v != null) {
			v.postDelayed(autoRefreshTask, refreshPeriod());
		}
	}

	private static long refreshPeriod() {
		return Math.max(1, KdsSysConfig.hqRefreshTimes > 0 ? KdsSysConfig.hqRefreshTimes : 5) * 1000L;
	}

	/** Binds the edit to the app's stock keyboard of that layout (the action bar's keyboard). */
	public void bundingKdsKeyboard(EditText edit, int keyboardXml) {
		if (mActionBar != null) {
			mActionBar.bundingKdsKeyboard(edit, keyboardXml, null);
		}
	}

	public void setWindowBackgroundColor(int color) {
		if (getView() != null) {
			getView().setBackgroundColor(color);
		}
	}

	private boolean currentRefreshIsAuto;

	/** Whether the request under way was sent by the timed refresh (true) or by the user. */
	public void setCurrentRefreshIsAuto(boolean isAuto) {
		currentRefreshIsAuto = isAuto;
	}

	public boolean getCurrentRefreshIsAuto() {
		return currentRefreshIsAuto;
	}
}
