package custom.android.scroll;

/**
 * Where the header row of the ScrollListView on screen stands, in window coordinates.
 */
public class ScrollHeaderState {
	public static int headerY = 0;

	public static void reset() {
		headerY = 0;
	}
}
