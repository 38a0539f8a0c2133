package custom.android.app;

import custom.android.dialog.DialogHelper;

/** The loading box of the old screens, closed by the screen that leaves. */
public final class BaseFragmentActivity {
	private BaseFragmentActivity() {
	}

	public static void dismissLoading() {
		DialogHelper.dismissAll();
	}
}
