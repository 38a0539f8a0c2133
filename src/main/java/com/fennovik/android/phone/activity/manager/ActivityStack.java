package com.fennovik.android.phone.activity.manager;

import android.app.Activity;
import android.view.View;

import com.fennovik.common.android.phone.ActivityDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The old app's open screens: the tab hosts and screens that registered, the screen in front
 * (whose back key the tab host forwards) and the frame view of the home screens.
 */
public final class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<Activity>();
    private ActivityDelegate current;
    private View container;
    private boolean headerShown;
    private boolean footerShown;

    /** The screen in front, as the tab host sees it. */
    public static final class Entry {
        private final ActivityDelegate delegate;

        Entry(ActivityDelegate delegate) {
            this.delegate = delegate;
        }

        public void back() {
            if (delegate != null)
                delegate.onBackKey();
        }
    }

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public void register(Activity activity) {
        if (!activities.contains(activity))
            activities.add(activity);
    }

    public void push(Activity activity) {
        register(activity);
    }

    public void setCurrent(ActivityDelegate delegate) {
        current = delegate;
        register(delegate.getActivity());
    }

    public Entry getCurrent() {
        return new Entry(current);
    }

    public void setContainer(View view) {
        container = view;
    }

    public View getContainer() {
        return container;
    }

    public void showHeader() {
        headerShown = true;
    }

    public void showFooter() {
        footerShown = true;
    }

    public boolean isHeaderShown() {
        return headerShown;
    }

    public boolean isFooterShown() {
        return footerShown;
    }

    public void applyFilter() {
        List<Activity> open = new ArrayList<Activity>();
        for (Activity a : activities)
            if (!a.isFinishing())
                open.add(a);
        activities.retainAll(open);
    }

    /** Finishes the registered screens that were started (an instance never attached is only dropped). */
    public void finishAll() {
        for (Activity a : new ArrayList<Activity>(activities))
            if (a.getApplication() != null)
                a.finish();
    }

    public void clear() {
        activities.clear();
    }

    public void reset() {
        current = null;
        container = null;
        headerShown = false;
        footerShown = false;
    }

    /** The frame's header and footer back (a screen returns from full screen). */
    public void restore() {
        showHeader();
        showFooter();
    }

    // the title bar the bare news screens (ZixunList, ZixunContent) hand to the frame
    private View titleView;

    public void setTitleView(View view) {
        titleView = view;
    }

    public void showTitleView() {
        showHeader();
    }
}
