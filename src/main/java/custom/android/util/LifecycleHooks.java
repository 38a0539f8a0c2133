package custom.android.util;

/** The special-margin list screens' lifecycle log (as {@link LifecycleHelper}). */
public final class LifecycleHooks {
	private LifecycleHooks() {
	}

	public static void onActivityPause() {
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		com.fennovik.commons.log.Logger.getInstance().debug("Lifecycle", caller.getClassName() + "." + caller.getMethodName());
	}
}
