package custom.android.ui;

import com.fennovik.commons.log.Logger;

/** Logs the pause of the screen that calls it. */
public final class UiHelper {
	private UiHelper() {
	}

	public static void onActivityPause() {
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Logger.getInstance().debug("Lifecycle", caller.getClassName() + ".onPause");
	}
}
