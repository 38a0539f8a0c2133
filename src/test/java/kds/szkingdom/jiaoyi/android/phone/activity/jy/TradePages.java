package kds.szkingdom.jiaoyi.android.phone.activity.jy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

/** Test helpers: what the app hands the trade pages, and the pages' calls into the app's bridge. */
public final class TradePages {

	/** A WebView shadow that keeps every URL and script the app loads, in order. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		public static final List<String> loaded = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// As Android's WebView, it takes calls on the UI thread only.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new IllegalStateException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'");
			}
			loaded.add(url);
			super.loadUrl(url);
		}
	}

	/** The page calls name on the bridge it was given under KDS_Native, as a WebView allows it: only annotated methods. */
	public static Object pageCalls(WebView web, String name, Object... args) throws Exception {
		Object bridge = Shadows.shadowOf(web).getJavascriptInterface("KDS_Native");
		assertNotNull("no KDS_Native bridge", bridge);
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				assertTrue(name + " is not open to the page", m.isAnnotationPresent(JavascriptInterface.class));
				m.setAccessible(true);
				return m.invoke(bridge, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** As pageCalls, from the bridge's own thread, as a WebView makes the call; what it throws there is thrown here. */
	public static void pageCallsFromBridge(final WebView web, final String name, final Object... args) throws Exception {
		final Throwable[] thrown = new Throwable[1];
		Thread bridge = new Thread(new Runnable() {
			public void run() {
				try {
					pageCalls(web, name, args);
				} catch (Throwable t) {
					thrown[0] = t;
				}
			}
		}, "JavaBridge");
		bridge.start();
		bridge.join();
		if (thrown[0] instanceof Error) {
			throw (Error) thrown[0];
		} else if (thrown[0] != null) {
			throw (Exception) thrown[0];
		}
	}

	/** Taps the tab titled title, as a user does. */
	public static void clickTab(Activity activity, String title) {
		click(activity.getWindow().getDecorView(), title);
	}

	/** Taps the view showing text under root. */
	public static void click(View root, String text) {
		TextView label = find(root, text);
		assertNotNull("no " + text, label);
		for (View v = label; v != null; v = (View) v.getParent()) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
		}
	}

	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The last broadcast the app sent with action. */
	public static Intent lastBroadcast(String action) {
		List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	public static String lastScript(String function) {
		for (int i = RecordingWebView.loaded.size() - 1; i >= 0; i--) {
			if (RecordingWebView.loaded.get(i).startsWith("javascript:" + function + "(")) {
				return RecordingWebView.loaded.get(i);
			}
		}
		return null;
	}
}
