package custom.android.util;

import com.fennovik.commons.log.Logger;

/** Logs the lifecycle step that calls it, with the calling class and method. */
public final class LifecycleLog {
	private LifecycleLog() {
	}

	public static void log() {
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Logger.getInstance().debug("Lifecycle", caller.getClassName() + "." + caller.getMethodName());
	}
}
