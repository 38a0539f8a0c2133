package com.fennovik.android.phone.refresh;

/** The quote refresh tick of the old screens: the screen in front listens, and each tick reaches it. */
public final class RefreshTimer {
    /** Told on each refresh tick. */
    public interface Listener {
        void onRefresh();
    }

    private static Listener listener;

    private RefreshTimer() {
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void tick() {
        if (listener != null)
            listener.onRefresh();
    }
}
