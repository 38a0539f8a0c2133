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
}
