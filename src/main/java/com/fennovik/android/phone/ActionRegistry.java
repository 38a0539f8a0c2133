/*
 * Tracks the old screens that registered: register makes the delegate current, drops entries whose
 * activity is finishing and adds the delegate once; getAll returns a copy, so finishAll can close
 * screens while iterating.
 */
package com.fennovik.android.phone;

import com.fennovik.common.android.phone.ActivityDelegate;

import java.util.ArrayList;
import java.util.List;

/** The old screens that registered as they loaded; the last one is in front. */
public final class ActionRegistry {
    private static final ActionRegistry instance = new ActionRegistry();
    private ActivityDelegate current;
    private final List<ActivityDelegate> all = new ArrayList<ActivityDelegate>();

    private ActionRegistry() {
    }

    public static ActionRegistry getInstance() {
        return instance;
    }

    public void register(ActivityDelegate delegate) {
        current = delegate;
        // Backwards, so a removal shifts no unchecked entry.
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).getActivity().isFinishing())
                all.remove(i);
        // A re-registered delegate keeps its place.
        if (!all.contains(delegate))
            all.add(delegate);
    }

    public List<ActivityDelegate> getAll() {
        return new ArrayList<ActivityDelegate>(all);
    }

    public ActivityDelegate getCurrent() {
        return current;
    }
}
