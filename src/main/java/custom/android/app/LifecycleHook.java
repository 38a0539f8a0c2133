/*
 * Logs, at debug level, the class and method that called pause.
 */
package custom.android.app;

import com.fennovik.commons.log.Logger;

/** The special-margin screens' lifecycle log (as custom.android.util.LifecycleHelper). */
public final class LifecycleHook {
	private LifecycleHook() {
	}

	public static void pause() {
		// Index 0 is pause itself, so index 1 is its caller.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Logger.getInstance().debug("Lifecycle", caller.getClassName() + "." + caller.getMethodName());
	}
}
