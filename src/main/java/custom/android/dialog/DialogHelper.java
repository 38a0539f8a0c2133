package custom.android.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** The trade screens' message box: one at a time, closed when its screen pauses. */
public class DialogHelper {
	private static AlertDialog shown;

	/** Shows the message with an OK button. */
	public static AlertDialog showMessage(Context context, String message) {
		dismiss();
		shown = new AlertDialog.Builder(context).setTitle("提示").setMessage(message).setPositiveButton("确定", null).create();
		shown.show();
		return shown;
	}

	/** Closes the message box when one is open. */
	public static void dismiss() {
		if (shown != null && shown.isShowing()) {
			shown.dismiss();
		}
		shown = null;
	}
}
