package custom.android.ui;

import com.fennovik.android.phone.popup.OptionPopup;

/** The option popup that is open; screens close it before they leave. */
public final class PopupHelper {
	private static OptionPopup shown;

	private PopupHelper() {
	}

	public static void setShown(OptionPopup popup) {
		shown = popup;
	}

	public static void dismiss() {
		if (shown != null) {
			shown.dismiss();
		}
		shown = null;
	}

	/** Closes the open option popup (the special-margin screens' name). */
	public static void dismissAll() {
		dismiss();
	}
}
