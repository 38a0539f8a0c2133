package custom.android.app;

/** The special-margin screens' lifecycle log (as custom.android.util.LifecycleHelper). */
public final class LifecycleHook {
	private LifecycleHook() {
	}

	public static void pause() {
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		com.fennovik.commons.log.Logger.getInstance().debug("Lifecycle", caller.getClassName() + "." + caller.getMethodName());
	}
}
