package custom.android.support;

import custom.android.scroll.ScrollHeaderState;

/** The header row state of the screen's ScrollListView under the name the query screens use. */
public class ViewTools extends ScrollHeaderState {
}
