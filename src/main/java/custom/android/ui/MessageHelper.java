package custom.android.ui;

/** Reads a setting's text as a whole number, with a default when it is not one. */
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
}
