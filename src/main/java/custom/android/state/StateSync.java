package custom.android.state;

import com.fennovik.android.phone.adviser.AdviserUtil;

/** A lending screen pauses: the session's idle time starts again (as custom.android.util.UiState.reset). */
public final class StateSync {
	private StateSync() {
	}

	public static void syncState() {
		AdviserUtil.onUserAction();
	}
}
