package custom.android.util;

/** The header row state of the screen's ScrollListView under the name these screens use. */
public class Tools extends custom.android.scroll.ScrollHeaderState {
}
