/*
 * Builds OpenMainActivity, takes the WebView of its OpenWebFragment, and plays the H5 page by
 * calling the phone and external bridge objects as JavaScript would. A native answer is either
 * returned at once or comes back later as a javascript:callMessage( URL loaded into the WebView,
 * which waitForPageCall picks up. The single test walks the messages in turn: manager id, progress
 * dialog, server call, image picker, an unknown message and closing.
 */
package com.jalvirex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import standin.StandInServer;

/** Account opening: its screen hosts the H5 page, whose messages reach the native handlers and the server. */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/** Calls a bridge method as a page does: the WebView exposes only methods marked @JavascriptInterface. */
	private static Object call(Object bridge, String name, Object... args) throws Exception {
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)) {
				// The bridge class need not be public, and setAccessible lets invoke run its
				// public method anyway. The first method with that name is taken, whatever its
				// parameters.
				m.setAccessible(true);
				return m.invoke(bridge, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static String waitForPageCall(WebView web, String prefix) throws Exception {
		// This allows about 5 s: 100 rounds, each running the main looper and then sleeping 50 ms.
		// On timeout the error reports the last URL loaded.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String last = shadowOf(web).getLastLoadedUrl();
			if (last != null && last.startsWith(prefix)) {
				return last;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no page call " + prefix + ", last " + shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void openAccountPageTalksToNativeAndServer() throws Exception {
		Intent intent = new Intent().putExtra("AccountManagerId", "M001");
		Activity activity = Robolectric.buildActivity(OpenMainActivity.class, intent).setup().get();
		// The fragment is added through the main looper, so the looper is idled before it is
		// looked up in android.R.id.content.
		shadowOf(Looper.getMainLooper()).idle();
		OpenWebFragment fragment = (OpenWebFragment) ((OpenMainActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
		WebView web = fragment.getWebView();
		assertEquals("file:///android_asset/www/m/index.html", shadowOf(web).getLastLoadedUrl());

		Object phone = shadowOf(web).getJavascriptInterface("phone");
		assertEquals("M001", call(phone, "getClientMagerId"));
		// The progress dialog is up from the start and should close through the bridge.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		call(phone, "closeProgressDialog");
		assertFalse(progress.isShowing());

		Object external = shadowOf(web).getJavascriptInterface("external");
		String url = StandInServer.address() + "/kaihu/servlet/json";
		// funcNo 60000 is accepted at once with error_no 0. The server's answer reaches the page
		// later, with its inner quotes escaped inside the JavaScript string.
		JSONObject accepted = new JSONObject((String) call(external, "callMessage", new JSONObject().put("funcNo", 60000).put("url", url).toString()));
		assertEquals(0, accepted.getInt("error_no"));
		String result = waitForPageCall(web, "javascript:callMessage(");
		assertTrue(result, result.contains("60050") && result.contains("uploadType") && result.contains("\\\"1\\\""));

		call(external, "callMessage", new JSONObject().put("funcNo", 60001).put("count", 2).toString());
		// funcNo 60001 starts MultiImageSelectorActivity for a result, with count passed as
		// max_select_count. The paths returned as select_result should come back to the page under
		// 60051.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(2, pick.getIntExtra("max_select_count", 0));
		ArrayList<String> paths = new ArrayList<String>();
		paths.add("/sdcard/id_front.jpg");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
		result = waitForPageCall(web, "javascript:callMessage(");
		assertTrue(result, result.contains("60051") && result.contains("id_front.jpg"));

		// An unknown funcNo returns null.
		assertEquals(null, call(external, "callMessage", new JSONObject().put("funcNo", 12345).toString()));
		call(phone, "closeAppForOnce");
		assertTrue(activity.isFinishing());
	}
}
