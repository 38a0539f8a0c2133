package custom.android.trace;

import android.util.Log;

/** Stand-in for the old app's page-view statistics (an analytics service): it only logs the event. */
public final class PageTracer {
    private PageTracer() {
    }

    public static void trace() {
        Log.d("PageTracer", "page shown");
    }
}
