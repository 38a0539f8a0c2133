package custom.android.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is a header item plus a content item in a row container. Every created item is kept so
 * ScrollListView can measure and scroll them.
 */
public abstract class ScrollListView$ScrollListViewAdapter extends BaseAdapter {
    private List contentViews;
    private List headerViews;

    public ScrollListView$ScrollListViewAdapter() {
        contentViews = new ArrayList();
        headerViews = new ArrayList();
    }

    protected abstract ListView createListView();

    protected abstract ViewGroup createHeaderContainer();

    protected abstract ViewGroup createRowContainer();

    protected abstract ViewHolder createHolder();

    protected abstract View createHeaderView();

    protected abstract View createContentView();

    protected abstract View createContentItem(int position, ViewHolder holder);

    protected abstract View createHeaderItem(int position, ViewHolder holder);

    protected abstract void bindItem(int position, ViewHolder holder);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows get their content only from createHeaderItem and createContentItem, because
        // bindItem runs only when a row is reused. Creation must therefore fill in the data for
        // position itself.
        if (convertView == null) {
            ViewHolder holder = createHolder();
            ViewGroup row = createRowContainer();
            convertView = row;

            View headerView = createHeaderItem(position, holder);
            // These lists only grow, with one entry per created row. Recycled rows are not added
            // again.
            this.headerViews.add(headerView);
            row.addView(headerView);
            View contentView = createContentItem(position, holder);
            this.contentViews.add(contentView);
            row.addView(contentView);

            convertView.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            bindItem(position, holder);
        }

        return convertView;
    }

    /**
     * This returns the adapter's own list, which keeps growing as rows are created.
     */
    public List getContentViews() {
        return this.contentViews;
    }

    public List getHeaderViews() {
        return this.headerViews;
    }
}
