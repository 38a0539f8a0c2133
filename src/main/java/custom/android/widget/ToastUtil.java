package custom.android.widget;

import android.content.Context;
import android.widget.Toast;

/** Short toasts of the old screens. */
public final class ToastUtil {
    private ToastUtil() {
    }

    private static Toast last;

    public static void show(Context context, String text) {
        last = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        last.show();
    }

    /** Takes the last toast off the screen. */
    public static void cancel() {
        if (last != null)
            last.cancel();
        last = null;
    }
}
