package custom.android.util;

import com.fennovik.commons.log.Logger;

/** The special-margin list screens' lifecycle log (as {@link LifecycleHelper}). */
public final class LifecycleHooks {
	private LifecycleHooks() {
	}

	public static void onActivityPause() {
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Logger.getInstance().debug("Lifecycle", caller.getClassName() + "." + caller.getMethodName());
	}
}
