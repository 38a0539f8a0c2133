package custom.android.app;

/** The loading box of the old screens, closed by the screen that leaves. */
public final class BaseFragmentActivity {
	private BaseFragmentActivity() {
	}

	public static void dismissLoading() {
		custom.android.dialog.DialogHelper.dismissAll();
	}
}
