package custom.android.page;

/** The header row state of the screen's ScrollListView, reset when a list page comes or goes. */
public class PageHelper extends custom.android.scroll.ScrollHeaderState {
	public static void onPageChange() {
		reset();
	}
}
