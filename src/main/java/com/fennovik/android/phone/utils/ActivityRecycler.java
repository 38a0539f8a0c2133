package com.fennovik.android.phone.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps one instance of a screen: an older open instance of the same class is finished. */
public final class ActivityRecycler {
    private static final List<Activity> open = new ArrayList<Activity>();

    private ActivityRecycler() {
    }

    public static void recycle(Activity activity) {
        for (Activity a : new ArrayList<Activity>(open)) {
            if (a.isFinishing() || a.isDestroyed())
                open.remove(a);
            else if (a != activity && a.getClass() == activity.getClass()) {
                a.finish();
                open.remove(a);
            }
        }
        if (!activity.isFinishing() && !open.contains(activity))
            open.add(activity);
    }

    public static void register(Activity activity) {
        recycle(activity);
    }

    public static void record(Activity activity) {
        recycle(activity);
    }

    // the collateral check screen's name
    public static void track(Activity activity) {
        record(activity);
    }
}
