package custom.android.ui;

import android.content.Context;
import android.widget.Toast;

import custom.android.widget.ToastUtil;

/** Reads a setting's text as a whole number, with a default when it is not one; shows short messages. */
public final class MessageHelper {
    private MessageHelper() {
    }

    public static int wrap(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The news screens' forms: a short message that reset() takes off the screen. */
    public static void showMessage(Context context, String message) {
        ToastUtil.show(context, message);
    }

    public static void reset() {
        ToastUtil.cancel();
    }
}
