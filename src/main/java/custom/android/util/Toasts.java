package custom.android.util;

import android.content.Context;

import custom.android.widget.ToastUtil;

/** The fund login's name for the old screens' short toasts. */
public final class Toasts {
	private Toasts() {
	}

	public static void show(Context context, String text) {
		ToastUtil.show(context, text);
	}
}
