/*
 * A singleton whose reset cancels any pending expiry and schedules a new one on the main thread.
 * When the expiry runs, the stored trade login is cleared and isChangeRZRQUrl is set.
 */
package com.fennovik.android.phone.timer;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.utils.JYStatusUtil;

/** The margin-trade time-out: as JYTimer, for the margin (rzrq) pages. */
public class RZRQ_JYTimer {
	private static final RZRQ_JYTimer instance = new RZRQ_JYTimer();
	public static Fragment currentRzrqFragment;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable expire = new Runnable() {
		@Override
		public void run() {
			JYStatusUtil.clearLoginInfo();
			JYStatusUtil.isChangeRZRQUrl = true;
		}
	};

	public static RZRQ_JYTimer getInstance() {
		return instance;
	}

	public void reset() {
		handler.removeCallbacks(expire);
		// Removing first keeps at most one expiry pending, so each reset restarts the full delay.
		handler.postDelayed(expire, KdsSysConfig.getJyOutTime());
	}
}
