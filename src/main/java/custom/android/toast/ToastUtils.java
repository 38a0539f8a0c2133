package custom.android.toast;

import android.content.Context;

/** The old screens' short toasts (custom.android.widget.ToastUtil) under another name. */
public final class ToastUtils {
	private ToastUtils() {
	}

	public static void show(Context context, String text) {
		custom.android.widget.ToastUtil.show(context, text);
	}
}
