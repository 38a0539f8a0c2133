package custom.android.helper;

import custom.android.widget.ToastUtil;

/** A query screen goes to the background: its pending toast goes with it. */
public final class PauseHelper {
	private PauseHelper() {
	}

	public static void onPause() {
		ToastUtil.cancel();
	}
}
