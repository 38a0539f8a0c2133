package custom.android.util;

import com.fennovik.android.phone.adviser.AdviserUtil;

/** A trade screen pauses (reset) or leaves (clear): the session's idle time starts again. */
public final class UiState {
	private UiState() {
	}

	public static void reset() {
		AdviserUtil.onUserAction();
	}

	public static void clear() {
		AdviserUtil.onUserAction();
	}
}
