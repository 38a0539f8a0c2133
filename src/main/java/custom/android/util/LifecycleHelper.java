package custom.android.util;

import com.fennovik.commons.log.Logger;

/** The list screens' lifecycle log (as {@link LifecycleLog}). */
public final class LifecycleHelper {
	private LifecycleHelper() {
	}

	public static void onActivityPaused() {
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Logger.getInstance().debug("Lifecycle", caller.getClassName() + "." + caller.getMethodName());
	}
}
