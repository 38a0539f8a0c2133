package custom.android.page;

import custom.android.scroll.ScrollHeaderState;

/** The header row state of the screen's ScrollListView, reset when a list page comes or goes. */
public class PageHelper extends ScrollHeaderState {
	public static void onPageChange() {
		reset();
	}
}
