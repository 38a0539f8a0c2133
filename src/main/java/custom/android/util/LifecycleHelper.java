package custom.android.util;

/** The list screens' lifecycle log (as {@link LifecycleLog}). */
public final class LifecycleHelper {
	private LifecycleHelper() {
	}

	public static void onActivityPaused() {
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		com.fennovik.commons.log.Logger.getInstance().debug("Lifecycle", caller.getClassName() + "." + caller.getMethodName());
	}
}
