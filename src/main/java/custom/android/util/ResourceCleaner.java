package custom.android.util;

/** A list screen that pauses or reloads closes the message boxes it left open. */
public final class ResourceCleaner {
	private ResourceCleaner() {
	}

	public static void clean() {
		custom.android.dialog.DialogHelper.dismissAll();
	}
}
