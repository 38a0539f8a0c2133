package custom.android.prompt;

/** The booking screens' short prompts (the same last toast as ToastUtil). */
public final class Prompt {
	private Prompt() {
	}

	public static void show(android.content.Context context, String text) {
		custom.android.widget.ToastUtil.show(context, text);
	}

	public static void dismiss() {
		custom.android.widget.ToastUtil.cancel();
	}
}
