package custom.android.widget;

import android.content.Context;

/** The old screens' toasts under the name most of them use (the same last toast as ToastUtil). */
public final class Toaster {
	private Toaster() {
	}

	public static void show(Context context, String text) {
		ToastUtil.show(context, text);
	}

	public static void cancel() {
		ToastUtil.cancel();
	}
}
