package custom.android.task;

/** The screen's background work stops (it leaves or starts its refresh again): the boxes it left open close. */
public final class BackgroundTasks {
	private BackgroundTasks() {
	}

	public static void stopAll() {
		TaskManager.cancelAll();
	}
}
