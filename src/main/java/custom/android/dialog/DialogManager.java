package custom.android.dialog;

/** The repo screens' name for closing the boxes a screen leaves open. */
public final class DialogManager {
	private DialogManager() {
	}

	public static void dismiss() {
		DialogHelper.dismissAll();
	}
}
