package com.fennovik.android.phone;

import com.fennovik.common.android.phone.ActivityDelegate;

/** The old screen that registered last, which is the one in front. */
public final class ActionRegistry {
    private static final ActionRegistry instance = new ActionRegistry();
    private ActivityDelegate current;

    private ActionRegistry() {
    }

    public static ActionRegistry getInstance() {
        return instance;
    }

    public void register(ActivityDelegate delegate) {
        current = delegate;
    }

    public ActivityDelegate getCurrent() {
        return current;
    }
}
