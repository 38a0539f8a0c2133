/*
 * Table widget in which each row has a fixed left part and a wider right part that scrolls
 * sideways, with a matching header row above a ListView. bindAdapter has to run before scrolling,
 * reset or touch handling, because those use the list, header target and adapter it stores.
 * Horizontal drags are taken from the list once they pass a slop. A single shared offset then
 * moves the header's scrolling part and every row content view the adapter has made, with
 * half-speed resistance past either edge and a snap back into range on release. The adapter
 * records each row view it creates so those views can be scrolled and measured together.
 */
package custom.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import custom.android.scroll.ScrollHeaderState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScrollListView extends RelativeLayout {
    public static Activity hostActivity = null;
    /**
     * Pixels a finger must travel sideways from its down point before the widget takes over the
     * gesture; the default is 5.
     */
    private int moveSlop = 5;

    private Context context;

    private LinearLayout container;
    private int headerWidth;
    private int contentWidth;
    /**
     * The adapter's own list, not a copy, so row content views created after binding are still
     * scrolled by scrollTo.
     */
    private List contentViews;

    private View headerGroup;
    private View scrollTarget;
    private ListView list;
    private ScrollListViewAdapter adapter;

    private int downX;
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Shared horizontal offset applied to all content views; during a drag it can go below 0 or
     * above getMaxScroll, and it is clamped on release.
     */
    private int scrollOffset;

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Reads "moveSlop" with no namespace as a resource reference and parses that resource's
        // text as an int. For example, a string resource "12" gives 12, while text that cannot be
        // parsed keeps 5.
        int moveSlopResId = attrs.getAttributeResourceValue(null, "moveSlop", 0);
        try {
            if (moveSlopResId > 0)
                this.moveSlop =
                        Integer.parseInt(this.context.getResources().getText(moveSlopResId).toString());
        } catch (NumberFormatException e) {
            this.moveSlop = 5;
        }

        ScrollHeaderState.reset();
        this.container = new LinearLayout(this.context);
        this.container.setOrientation(LinearLayout.VERTICAL);
        addView(this.container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static int measureWidth(View view) {
        // An UNSPECIFIED measure gives the view's natural width regardless of the parent.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    private int getMaxScroll() {
        // Content width minus the space left after padding and the fixed header. For example,
        // content 600, width 400, padding 0 and header 100 give 600 - 300 = 300. When the content
        // fits, the result is 0.
        return Math.max(0, this.contentWidth - (getWidth() - getPaddingLeft()
                - getPaddingRight() - this.headerWidth));
    }

    // Publishes the vertical anchor of the header row in window coordinates.
    private void updateHeaderPosition() {
        if (this.container != null) {
            int[] location = new int[2];
            this.container.getLocationInWindow(location);
            // Before any header is bound, a fixed 13 is added to the container's window y.
            // Afterwards a third of the header's measured height is added instead; for example, a
            // container at y 200 with a 60-pixel header gives 220.
            if (this.headerGroup == null)
                ScrollHeaderState.headerY = location[1] + 13;
            else
                ScrollHeaderState.headerY = location[1] + this.headerGroup
                        .getMeasuredHeight() / 3;
        }
    }

    public final void scrollToTop() {
        this.list.setSelection(0);
    }

    /**
     * Stores x in the adapter before scrolling the recorded rows, so rows the list creates later
     * start at the same offset as existing ones.
     */
    public final void scrollTo(int x) {
        this.scrollTarget.scrollTo(x, 0);
        this.adapter.scrollX = x;
        for (Iterator it = this.contentViews.iterator(); it.hasNext(); ) {
            ((View) it.next()).scrollTo(x, 0);
        }
    }

    public final void bindAdapter(ScrollListViewAdapter adapter) {
        ScrollHeaderState.reset();
        ViewGroup headerGroup = adapter.createHeaderContainer();
        View headerView = adapter.createHeaderView();
        // Both widths are measured unconstrained before the views are attached and are later
        // widened to fit the widest recorded row views.
        this.headerWidth = measureWidth(headerView);
        View contentView = adapter.createContentView();
        this.contentWidth = measureWidth(contentView);

        headerGroup.addView(headerView);
        this.scrollTarget = contentView;
        headerGroup.addView(contentView);
        // Each call appends another header row and list to the container; nothing earlier is
        // removed.
        this.container.addView(headerGroup);

        this.list = adapter.createListView();
        this.container.addView(this.list);
        this.headerGroup = headerGroup;
        updateHeaderPosition();
        this.adapter = adapter;
        this.list.setAdapter(adapter);

        this.contentViews = adapter.getContentViews();
        // headerWidth and contentWidth become the widest of the bound views and any row views the
        // adapter has already created.
        for (Iterator it = adapter.getHeaderViews().iterator(); it.hasNext(); ) {
            View view = (View) it.next();
            this.headerWidth = Math.max(this.headerWidth, measureWidth(view));
        }

        for (Iterator it = this.contentViews.iterator(); it.hasNext(); ) {
            View view = (View) it.next();
            this.contentWidth = Math.max(this.contentWidth, measureWidth(view));
        }
    }

    public final void reset() {
        // The chained assignment sets scrollOffset, downX and lastTouchX all to 0 before every
        // content view is scrolled back.
        this.lastTouchX = (this.downX = this.scrollOffset = 0);
        scrollTo(0);

        ScrollHeaderState.reset();
        this.list.setSelection(0);
        this.list.postInvalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // The down position is both the slop origin and the first delta reference.
            case MotionEvent.ACTION_DOWN:
                this.lastTouchX = ((int) ev.getX());
                this.lastTouchY = ((int) ev.getY());
                this.downX = this.lastTouchX;
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // Deltas are positive when the finger moves left or up. For example, last x 100
                // and current x 90 give deltaX 10, which raises the offset.
                int deltaX = this.lastTouchX - x;
                int deltaY = this.lastTouchY - y;
                int deltaDownX = this.downX - x;
                // Take over horizontal drags once they pass the slop
                if ((Math.abs(deltaX) > Math.abs(deltaY))
                        && (Math.abs(deltaDownX) > this.moveSlop)) {
                    // The full delta applies only strictly inside (0, max); at or past an edge,
                    // half is applied with integer division, so 5 becomes 2 and -3 becomes -1.
                    if ((this.scrollOffset > 0)
                            && (this.scrollOffset < getMaxScroll())) {
                        this.scrollOffset += deltaX;
                    } else
                        this.scrollOffset += deltaX / 2;

                    scrollTo(this.scrollOffset);
                    this.lastTouchX = x;
                    // Returning true takes over the gesture, so later moves arrive at
                    // onTouchEvent. Only lastTouchX is advanced here.
                    return true;
                }
                // Moves that are not taken over still refresh the shared header anchor.
                updateHeaderPosition();
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the x reference is reset here; downX and lastTouchY are not used in this
                // method.
                this.lastTouchX = ((int) ev.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                // Same sign rule as during interception: dragging left increases the offset, and
                // the edge resistance halves the delta the same way.
                int delta = this.lastTouchX - x;

                // Half speed when dragging past either edge
                if ((this.scrollOffset > 0)
                        && (this.scrollOffset < getMaxScroll())) {
                    this.scrollOffset += delta;
                } else
                    this.scrollOffset += delta / 2;

                scrollTo(this.scrollOffset);
                this.lastTouchX = x;
                updateHeaderPosition();
                break;
            // On CANCEL or UP, an overscrolled offset snaps back into the range 0 to
            // getMaxScroll().
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The offset jumps straight to the nearest bound; an offset already in range is
                // left as it is.
                int maxScroll = getMaxScroll();
                if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                    scrollTo(this.scrollOffset);
                } else if (this.scrollOffset > maxScroll) {
                    this.scrollOffset = maxScroll;
                    scrollTo(this.scrollOffset);
                }
        }

        // Every event that reaches this view is reported as consumed, whatever its action.
        return true;
    }

    /**
     * Subclasses supply the list, the header parts, the row container, a holder and per-row views;
     * this class puts each new row together and records its two halves.
     */
    public static abstract class ScrollListViewAdapter extends BaseAdapter {
        private List contentViews;
        private List headerViews;
        /**
         * Written by ScrollListView.scrollTo and applied to each content view created afterwards,
         * so new rows line up with the current scroll.
         */
        private int scrollX;

        public ScrollListViewAdapter() {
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
            // A new row is built from the two factory methods, which receive the position and
            // holder and must fill in the row's data, since bindItem is not called for new rows.
            // Both halves are added to the tracking lists, which only grow, by one entry per row
            // created.
            if (convertView == null) {
                ViewHolder holder = createHolder();
                ViewGroup row = createRowContainer();
                convertView = row;

                View headerView = createHeaderItem(position, holder);
                this.headerViews.add(headerView);
                row.addView(headerView);
                View contentView = createContentItem(position, holder);
                // Without this, a row created mid-scroll would show its content at offset 0 while
                // its neighbours are shifted.
                contentView.scrollTo(this.scrollX, 0);
                this.contentViews.add(contentView);
                row.addView(contentView);

                convertView.setTag(holder);
            } else {
                // A recycled row keeps its content view, which is already in contentViews and
                // scrolled, so only its data is rebound through the stored holder.
                ViewHolder holder = (ViewHolder) convertView.getTag();
                bindItem(position, holder);
            }

            return convertView;
        }

        public List getContentViews() {
            // Returns the live list, so ScrollListView sees rows added after the call.
            return this.contentViews;
        }

        public List getHeaderViews() {
            return this.headerViews;
        }
    }
}
