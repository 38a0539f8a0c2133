package custom.android.widget;

/**
 * Base of the row holders that ScrollListView.ScrollListViewAdapter creates and binds; each
 * adapter keeps its cells in its own subclass.
 */
public class ViewHolder {
}
