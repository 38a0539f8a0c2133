package custom.android.ui;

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

    public static void show(android.content.Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** The news screens' forms: a short message that reset() takes off the screen. */
    public static void showMessage(android.content.Context context, String message) {
        custom.android.widget.ToastUtil.show(context, message);
    }

    public static void reset() {
        custom.android.widget.ToastUtil.cancel();
    }
}
