package com.fennovik.android.phone.service;

import java.util.ArrayList;
import java.util.List;

/** The views that follow the home page's data: each registered one is asked to refresh in turn. */
public final class ViewListener {
    /** A view that refreshes its data when asked. */
    public interface Listener {
        void refresh();
    }

    private static final List<Listener> listeners = new ArrayList<Listener>();

    private ViewListener() {
    }

    public static void addListener(Listener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public static void refreshAll() {
        for (Listener l : new ArrayList<Listener>(listeners))
            l.refresh();
    }
}
