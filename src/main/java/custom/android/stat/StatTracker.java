package custom.android.stat;

import android.util.Log;

/** Stand-in for the old app's usage statistics (an analytics service): it only logs the event. */
public final class StatTracker {
    private StatTracker() {
    }

    public static void record() {
        Log.d("StatTracker", "page left");
    }
}
