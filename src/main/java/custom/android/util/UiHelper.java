package custom.android.util;

import com.fennovik.android.phone.adviser.AdviserUtil;

/** A trade screen comes to the front (prepare) or leaves a dialog (reset): the idle time starts again. */
public final class UiHelper {
	private UiHelper() {
	}

	public static void prepare() {
		AdviserUtil.onUserAction();
	}

	public static void reset() {
		AdviserUtil.onUserAction();
	}
}
