/*
 * Records, in one process-wide list, the screen index that each tracked delegate reports, in call
 * order.
 */
package com.fennovik.android.phone;

import com.fennovik.common.android.phone.ActivityDelegate;

import java.util.ArrayList;
import java.util.List;

/** The indexes of the old screens in the order they were shown. */
public final class PageTracker {
    private static final PageTracker instance = new PageTracker();
    /**
     * Grows with every track call and keeps repeated indexes, because nothing here removes
     * entries.
     */
    private final List<Integer> pages = new ArrayList<Integer>();

    private PageTracker() {
    }

    public static PageTracker getInstance() {
        return instance;
    }

    public void track(ActivityDelegate delegate) {
        pages.add(delegate.getCurrentIndex());
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter the tracked history.
     */
    public List<Integer> getPages() {
        return pages;
    }
}
