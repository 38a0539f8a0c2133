package custom.android.prompt;

import android.content.Context;

import custom.android.widget.ToastUtil;

/** The booking screens' short prompts (the same last toast as ToastUtil). */
public final class Prompt {
	private Prompt() {
	}

	public static void show(Context context, String text) {
		ToastUtil.show(context, text);
	}

	public static void dismiss() {
		ToastUtil.cancel();
	}
}
