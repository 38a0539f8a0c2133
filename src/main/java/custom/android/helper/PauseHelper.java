package custom.android.helper;

/** A query screen goes to the background: its pending toast goes with it. */
public final class PauseHelper {
	private PauseHelper() {
	}

	public static void onPause() {
		custom.android.widget.ToastUtil.cancel();
	}
}
