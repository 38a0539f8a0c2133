package com.fennovik.android.phone;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.fennovik.android.phone.activity.manager.ActivityStack;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.common.android.phone.ABaseActivity;
import com.fennovik.common.android.phone.ActivityDelegate;
import com.fennovik.common.android.phone.ISubTabView;

import java.lang.reflect.Field;
import java.util.Arrays;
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
		FUNCTION_SCREENS.put("KDS_Bind_ZJZH", new String[] { "kds.szkingdom.jiaoyi.android.phone.activity.jy.JiaoYiLoginSherlockFragmentActivity",
				"JYUrl", "ptjy/login/ptjy_login.html" });
		for (String trade : new String[] { "KDS_Buy", "KDS_Sell", "KDS_CheDan" }) {
			FUNCTION_SCREENS.put(trade, new String[] { "kds.szkingdom.jiaoyi.android.phone.activity.jy.JiaoYiLoginSherlockFragmentActivity",
					"JYUrl", "ptjy/home/ptjy_index.html" });
		}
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

	/**
	 * Opens the screen of a shortcut intent, its extras also in ViewParams.bundle, where the screens
	 * reached by shortcut read them; an intent without a screen does nothing.
	 */
	public static void shortcutClickSwitch(Activity activity, Intent intent) {
		if (intent == null || intent.getComponent() == null) {
			return;
		}
		if (intent.getExtras() != null) {
			ViewParams.bundle.putAll(intent.getExtras());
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

	// ---- The older native app (com.fennovik.android.phone.*): screens reached by index ----

	private static KActivityMgr oldInstance;
	private static Map<Integer, Class<?>> oldScreens;

	/** The old app's screen manager: the app's own one (KMyActivityMgr) when it is in the build. */
	public static synchronized KActivityMgr getInstance() {
		if (oldInstance == null) {
			try {
				oldInstance = (KActivityMgr) Class.forName("com.fennovik.android.phone.activity.KMyActivityMgr").newInstance();
			} catch (Exception e) {
				oldInstance = new KActivityMgr();
			}
		}
		return oldInstance;
	}

	/**
	 * Index -> screen: each old screen the manifest declares gives its own currentIndex (the first
	 * one wins); the main tab host (10) and the guide (5011) own no index and are added here.
	 */
	static synchronized Map<Integer, Class<?>> oldScreens() {
		if (oldScreens != null) {
			return oldScreens;
		}
		oldScreens = new HashMap<Integer, Class<?>>();
		android.app.Application app = ActivityThread.currentApplication();
		try {
			ActivityInfo[] infos = app.getPackageManager()
					.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
			Field field = ABaseActivity.class.getField("currentIndex");
			for (ActivityInfo info : infos == null ? new ActivityInfo[0] : infos) {
				try {
					Class<?> c = Class.forName(info.name, false, KActivityMgr.class.getClassLoader());
					if (ABaseActivity.class.isAssignableFrom(c)) {
						int index = field.getInt(c.newInstance());
						if (index != 0 && !oldScreens.containsKey(index)) {
							oldScreens.put(index, c);
						}
					}
				} catch (ClassNotFoundException e) {
					continue;
				} catch (Throwable e) {
					Log.w("KActivityMgr", "screen " + info.name + ": " + e);
				}
			}
		} catch (Exception e) {
			Log.w("KActivityMgr", "screens: " + e);
		}
		putScreen(10, "com.fennovik.android.phone.activity.MainTabActivity");
		putScreen(5011, "com.fennovik.android.phone.activity.ImageGuideActivity");
		return oldScreens;
	}

	private static void putScreen(int index, String className) {
		try {
			oldScreens.put(index, Class.forName(className));
		} catch (ClassNotFoundException e) {
			Log.w("KActivityMgr", "screen " + className + " is not in the build");
		}
	}

	public void navigate(ActivityDelegate source, int toIndex, Bundle data,
			int requestCode, boolean newStack) {
		goTo(source, toIndex, data, requestCode, newStack);
	}

	/** Opens the screen of the index; an index no screen in the build owns is logged and ignored. */
	public void goTo(ActivityDelegate source, int toIndex, Bundle data,
			int requestCode, boolean newStack) {
		Class<?> screen = oldScreens().get(toIndex);
		if (screen == null) {
			Log.w("KActivityMgr", "no screen for index " + toIndex);
			return;
		}
		startActivity(source, screen, data, requestCode, newStack);
	}

	/**
	 * Starts the screen with the data; a request code of 0 or more asks for a result. A new stack
	 * brings an open instance of the screen back to the top and closes the caller.
	 */
	public void startActivity(ActivityDelegate source, Class<?> screen,
			Bundle data, int requestCode, boolean newStack) {
		Activity from = source.getActivity();
		Intent intent = new Intent(from, screen);
		if (data != null) {
			intent.putExtras(data);
		}
		if (newStack) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		if (requestCode >= 0) {
			from.startActivityForResult(intent, requestCode);
		} else {
			from.startActivity(intent);
		}
		if (newStack && from.getClass() != screen) {
			from.finish();
		}
	}

	public static void goBack(ActivityDelegate source) {
		returning = true;
		source.getActivity().finish();
	}

	public static void closeActivity(ActivityDelegate source) {
		source.getActivity().finish();
	}

	/** The main tab host, over whatever old screens are open. */
	public static void goHome() {
		android.app.Application app = ActivityThread.currentApplication();
		app.startActivity(new Intent(app, oldScreens().get(10)).addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/** Closes every old screen that registered (ActionRegistry) and the tab hosts (ActivityStack). */
	public static void finishAll() {
		for (ActivityDelegate d : ActionRegistry.getInstance().getAll()) {
			if (d.getActivity().getApplication() != null) {
				d.getActivity().finish();
			}
		}
		ActivityStack.getInstance().finishAll();
	}

	public static void exitApp() {
		finishAll();
	}

	public static boolean isSiteSelectEnabled() {
		return true;
	}

	/** Settings and home editing (20-99) and the super-user screen (888). */
	public static boolean isMorePage(int index, boolean withSystem) {
		return (index >= 20 && index < 100) || index == 888;
	}

	public static boolean isInfoPage(int index) {
		return index >= 4000 && index < 5000;
	}

	public static boolean isTradePage(int index) {
		return index >= 1000 && index < 4000;
	}

	/** The market lists (106-601) show the market tab bar and the quote title bar. */
	public static boolean hasTabBar(int index) {
		return Arrays.asList(106, 107, 108, 201, 301, 401, 501, 502, 601).contains(index);
	}

	public static boolean hasTitleBar(int index) {
		return hasTabBar(index);
	}

	public static int selectedPosition;

	/** The row of a list the detail was opened from (the detail steps through that list). */
	public static void setSelectedPosition(int position) {
		selectedPosition = position;
		stockIndex = position;
	}

	/** User, messages and push screens (5000 and above). */
	public static boolean isMoreGroupPage(int index, boolean withSystem) {
		return index >= 5000;
	}

	// ---- Old trade screens (jy): menu screens, returns, history ----

	private static boolean returning;

	/** Whether the screen in front was reached by going back; read once per return. */
	public static boolean isReturning() {
		boolean r = returning;
		returning = false;
		return r;
	}

	/** Same as navigate (the trade screens' name). */
	public void dispatch(ActivityDelegate source, int toIndex, Bundle data,
			int requestCode, boolean newStack) {
		navigate(source, toIndex, data, requestCode, newStack);
	}

	/** Closes every old screen but the ones that are closing anyway (used at trade logout). */
	public static void clearHistory() {
		for (ActivityDelegate d : ActionRegistry.getInstance().getAll()) {
			if (d.getActivity().getApplication() != null && !d.getActivity().isFinishing()) {
				d.getActivity().finish();
			}
		}
	}

	/** The title toggle is locked outside the trade screens. */
	public static boolean isToggleLocked(int index, boolean trade) {
		return trade && !isTradePage(index);
	}

	/** A trade screen that is not a row of the trade menu (MenuData.rowOf): reached from another screen. */
	public static boolean isSecondaryView(int index) {
		return isTradePage(index) && MenuData.rowOf(index) < 0;
	}

	/** A screen that is not a row of the trade menu, so no menu row is selected for it. */
	public static boolean isSingleView(int index) {
		return MenuData.rowOf(index) < 0;
	}

	public static boolean isDetailView(int index) {
		return isSecondaryView(index);
	}

	/** A menu row's marker: shown when a screen in the build owns the row's index. */
	public static boolean hasBadge(int index) {
		return oldScreens().containsKey(index);
	}

	/** Same as navigate (the credit screens' name). */
	public void switchTo(ActivityDelegate source, int toIndex, Bundle data,
			int requestCode, boolean newStack) {
		navigate(source, toIndex, data, requestCode, newStack);
	}

	/** Opens the screen in a new stack (the caller closes). */
	public static void goTo(ActivityDelegate source, Class<?> screen) {
		getInstance().startActivity(source, screen, null, -1, true);
	}

	public static void close(Activity activity) {
		activity.finish();
	}

	// the fund screens' names for the same moves
	public static boolean hasPendingJump() {
		return isReturning();
	}

	public static void clearAll() {
		clearHistory();
	}

	/** Back to an open screen of that class (screens above it close), or a new one. */
	public static void backTo(ActivityDelegate source, Class<?> screen) {
		getInstance().startActivity(source, screen, null, -1, true);
	}

	/** Same as navigate. */
	public void jump(ActivityDelegate source, int toIndex, Bundle data,
			int requestCode, boolean newStack) {
		navigate(source, toIndex, data, requestCode, newStack);
	}

	// the fund login's name for goTo
	public static void launch(ActivityDelegate source, Class<?> screen) {
		goTo(source, screen);
	}

	/** Opens the screen in a new stack (the static form the login screens call). */
	public static void switchTo(ActivityDelegate source, Class<?> screen) {
		goTo(source, screen);
	}

	// the list the stock detail was opened from (rows of name, code, ..., market at column 3) and the row
	public static String[][] stockList;
	public static int stockIndex;

	public static String[][] getStockList() {
		return stockList;
	}

	// the recently browsed list's names (= setSelectedPosition, startActivity in the same stack)
	public static void setCurrentPosition(int position) {
		setSelectedPosition(position);
	}

	public static void gotoActivity(ABaseActivity source, Class<?> screen, Bundle data) {
		getInstance().startActivity(source.delegate, screen, data, -1, false);
	}
}
