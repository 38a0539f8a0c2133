package custom.android.widget;

import android.content.Context;

/** A short tip over the screen. */
public final class TipHelper {
	private TipHelper() {
	}

	public static void showTip(Context context, String text) {
		Toaster.show(context, text);
	}
}
