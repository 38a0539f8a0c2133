package custom.android.util;

import custom.android.dialog.DialogHelper;

/** A list screen that pauses or reloads closes the message boxes it left open. */
public final class ResourceCleaner {
	private ResourceCleaner() {
	}

	public static void clean() {
		DialogHelper.dismissAll();
	}
}
