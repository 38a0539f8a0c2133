package custom.android.refresh;

import custom.android.task.BackgroundTasks;

/** The screen's timed refresh stops (it leaves or queries again): the boxes it left open close. */
public final class AutoRefresh {
	private AutoRefresh() {
	}

	public static void reset() {
		BackgroundTasks.stopAll();
	}
}
