package custom.android.toast;

import android.content.Context;

import custom.android.widget.ToastUtil;

/** The old screens' short toasts (custom.android.widget.ToastUtil) under another name. */
public final class ToastUtils {
	private ToastUtils() {
	}

	public static void show(Context context, String text) {
		ToastUtil.show(context, text);
	}
}
