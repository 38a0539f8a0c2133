package com.fennovik.android.phone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.fennovik.common.android.phone.ISubTabView;

import java.util.HashMap;
import java.util.Map;

/**
 * Switches between screens: by class or class name from a screen (ISubTabView), by a shortcut
 * intent, or to a web page. Also holds where the main frame and the trade mode stand.
 */
public class KActivityMgr {

	public enum ActivityStatus {
		ON_RESUME, ON_PAUSE, ON_DESTROY
	}

	private static final String APP_PACKAGE = "cyvolio.fennovik.android.phone";

	/** The state of the main frame (UserMainActivity). */
	public static ActivityStatus mainActivityStatus = ActivityStatus.ON_DESTROY;
	/** True while a trade screen (H5 trade home or its sub-pages) is in front. */
	public static boolean isActionJiaoYiMode = false;

	public static void switchWindow(ISubTabView from, Class<?> cls) {
		switchWindow(from, cls, null, -1, false);
	}

	public static void switchWindow(ISubTabView from, Class<?> cls, boolean isFinish) {
		switchWindow(from, cls, null, -1, isFinish);
	}

	public static void switchWindow(ISubTabView from, Class<?> cls, Bundle bundle, boolean isFinish) {
		switchWindow(from, cls, bundle, -1, isFinish);
	}

	/** Starts cls with the bundle as extras; for a result when requestCode >= 0; closes from when isFinish. */
	public static void switchWindow(ISubTabView from, Class<?> cls, Bundle bundle, int requestCode, boolean isFinish) {
		Activity activity = from.getCurrentAct();
		start(activity, new Intent(activity, cls), bundle, requestCode, isFinish);
	}

	public static void switchWindow(ISubTabView from, String className, Bundle bundle, boolean isFinish) {
		switchWindowForResult(from, className, bundle, -1, isFinish);
	}

	public static void switchWindowForResult(ISubTabView from, String className, Bundle bundle, int requestCode,
			boolean isFinish) {
		Activity activity = from.getCurrentAct();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(activity, className));
		start(activity, intent, bundle, requestCode, isFinish);
	}

	private static void start(Activity activity, Intent intent, Bundle bundle, int requestCode, boolean isFinish) {
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (requestCode >= 0) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
		if (isFinish) {
			activity.finish();
		}
	}

	/** Function key -> the screen that serves it, then its extras as name/value pairs. */
	private static final Map<String, String[]> FUNCTION_SCREENS = new HashMap<String, String[]>();
	static {
		FUNCTION_SCREENS.put("KDS_SM_ZDY", new String[] { "kds.szkingdom.homepage.android.phone.ShortcutLoadActivity",
				"FROM_SHORTCUT_TO", "kds.szkingdom.homepage.android.phone.HomePageUserDefinedSherlockFragment",
				"FROM_SHORTCUT_TO_TITLE", "编辑" });
	}

	/**
	 * The intent of a function key (a shortcut or menu code) for stockCode: the screen that serves
	 * the key with its extras, InputContentKey and stockCode; hasFunction false when no screen
	 * serves the key.
	 */
	public static Intent getIntentInstance(String funKey, String stockCode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("InputContentKey", funKey);
		bundle.putString("stockCode", stockCode);
		String[] screen = FUNCTION_SCREENS.get(funKey);
		bundle.putBoolean("hasFunction", screen != null);
		if (screen != null) {
			intent.setComponent(new ComponentName(APP_PACKAGE, screen[0]));
			for (int i = 1; i + 1 < screen.length; i += 2) {
				bundle.putString(screen[i], screen[i + 1]);
			}
		}
		intent.putExtras(bundle);
		return intent;
	}

	public static String getIntentString(String funKey, String stockCode) {
		return getIntentInstance(funKey, stockCode).toUri(Intent.URI_INTENT_SCHEME);
	}

	/** Opens the screen of a shortcut intent; an intent without a screen does nothing. */
	public static void shortcutClickSwitch(Activity activity, Intent intent) {
		if (intent == null || intent.getComponent() == null) {
			return;
		}
		activity.startActivity(intent);
	}

	/** Opens url in the web screen cls, with its title shown or not and its login flag. */
	public static void webClickSwitch(Activity activity, Class<?> cls, String titleVisibility, String loginFlag, String url) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("key_h5url", url);
		intent.putExtra("key_titleVisibility", "8".equals(titleVisibility) ? 8 : 0);
		intent.putExtra("key_webViewLoginFlag", loginFlag);
		activity.startActivity(intent);
	}
}
