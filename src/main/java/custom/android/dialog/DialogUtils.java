package custom.android.dialog;

import android.content.Context;

/** The message box under the name the collateral check screen uses, and the cash-product screens' close: {@link DialogHelper}. */
public final class DialogUtils {
	private DialogUtils() {
	}

	public static void showMessage(Context context, String message) {
		DialogHelper.showMessage(context, message);
	}

	public static void dismiss() {
		DialogHelper.dismissAll();
	}
}
