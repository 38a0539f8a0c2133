package custom.android.monitor;

import android.util.Log;

/** Notes each time the old app's main screen comes to the front. */
public final class ActivityMonitor {
    private static int count;

    private ActivityMonitor() {
    }

    public static void check() {
        count++;
        Log.i("ActivityMonitor", "resume " + count);
    }
}
