package custom.android.ui;

import android.content.Context;

import com.fennovik.android.phone.adviser.AdviserUtil;

import custom.android.widget.Toaster;

/** The trade screens' short messages under the name these screens use. */
public final class UiTools {
	private UiTools() {
	}

	public static void showToast(Context context, String text) {
		Toaster.show(context, text);
	}

	/** Closes the adviser's box (the screens' name before they change their page). */
	public static void dismissProgress() {
		AdviserUtil.dismiss();
	}
}
