package custom.android.support;

/** The header row state of the screen's ScrollListView under the name the query screens use. */
public class ViewTools extends custom.android.scroll.ScrollHeaderState {
}
