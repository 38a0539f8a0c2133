package com.fennovik.android.phone.timer;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.utils.JYStatusUtil;

/**
 * The trade time-out: KdsSysConfig.getJyOutTime() ms after the last reset the trade login is
 * forgotten, so the trade pages ask for it again.
 */
public class JYTimer {
	private static final JYTimer instance = new JYTimer();
	/** The trade page in front, which the time-out concerns. */
	public static Fragment currentJyFragment;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable expire = new Runnable() {
		@Override
		public void run() {
			JYStatusUtil.clearLoginInfo();
			JYStatusUtil.isChangePTJYUrl = true;
		}
	};

	public static JYTimer getInstance() {
		return instance;
	}

	public void reset() {
		handler.removeCallbacks(expire);
		handler.postDelayed(expire, KdsSysConfig.getJyOutTime());
	}
}
