package custom.android.task;

import custom.android.dialog.DialogHelper;

/** A screen that leaves stops waiting for its requests: the boxes it left open close. */
public class TaskManager {
	protected TaskManager() {
	}

	public static void cancelAll() {
		DialogHelper.dismissAll();
	}
}
