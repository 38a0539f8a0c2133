package custom.android.dialog;

/** The cash-product screens' name for closing the boxes a screen leaves open. */
public final class DialogUtils {
	private DialogUtils() {
	}

	public static void dismiss() {
		DialogHelper.dismissAll();
	}
}
