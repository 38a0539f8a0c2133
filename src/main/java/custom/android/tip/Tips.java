package custom.android.tip;

import android.content.Context;

import custom.android.widget.ToastUtil;

/** The trade screens' short tips: the old screens' toasts. */
public final class Tips {
	private Tips() {
	}

	public static void show(Context context, String text) {
		ToastUtil.show(context, text);
	}

	public static void dismiss() {
		ToastUtil.cancel();
	}
}
