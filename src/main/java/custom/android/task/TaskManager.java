package custom.android.task;

/** A screen that leaves stops waiting for its requests: the boxes it left open close. */
public class TaskManager {
	protected TaskManager() {
	}

	public static void cancelAll() {
		custom.android.dialog.DialogHelper.dismissAll();
	}
}
