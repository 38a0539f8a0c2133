package custom.android.session;

import com.fennovik.android.phone.adviser.AdviserUtil;

/** The trade session's idle time: a screen that shows starts it again. */
public final class SessionTimer {
	private SessionTimer() {
	}

	public static void reset() {
		AdviserUtil.onUserAction();
	}
}
