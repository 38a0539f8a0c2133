package custom.android.util;

import custom.android.scroll.ScrollHeaderState;

/** The header row state of the screen's ScrollListView under the name these screens use. */
public class Tools extends ScrollHeaderState {
}
