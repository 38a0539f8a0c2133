package custom.android.ui;

import android.content.Context;
import android.widget.Toast;

/** Short notices of the old screens. */
public final class AlertUtil {
    private AlertUtil() {
    }

    public static void showInfo(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
