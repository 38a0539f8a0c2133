package custom.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import custom.android.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/** The old screens' message box, and closing the boxes a screen leaves open. */
public final class DialogHelper {
	private static final List<Dialog> open = new ArrayList<Dialog>();

	private DialogHelper() {
	}

	public static void show(Context context, String message) {
		open.add(new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show());
	}

	public static void showMessage(Context context, String message) {
		show(context, message);
	}

	/** Closes the message boxes shown here and the waiting box. */
	public static void dismissAll() {
		for (Dialog d : open) {
			if (d.isShowing()) {
				d.dismiss();
			}
		}
		open.clear();
		LoadingDialog.dismiss(null);
	}

	public static void dismiss() {
		dismissAll();
	}
}
