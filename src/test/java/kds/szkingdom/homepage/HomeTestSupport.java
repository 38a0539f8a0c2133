/*
 * Helpers shared by the home and shortcut tests. useStandInStations points the news-related
 * station types at one server from the resource list. idleUntil drives the main looper until
 * KdsHost is quiet and a condition holds. texts and shows read the visible text views under a
 * root, and clickText and find locate a text view by its exact text and click it.
 */
package kds.szkingdom.homepage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kds.fennovik.modeinit.android.phone.KdsHost;

/** What the home and news tests share: the stations on the stand-in server, waiting, the texts shown. */
public final class HomeTestSupport {

	public static void useStandInStations() {
		ServerInfoMgr.getInstance().loadFromResources(RuntimeEnvironment.getApplication());
		// The first station of type 204 is retyped to each of 201 to 204 in turn and set as the
		// default for that type.
		ServerInfo station = ServerInfoMgr.getInstance().getServerInfoList(204).get(0);
		for (int func : new int[] { 201, 202, 203, 204 }) {
			station.setServerType(func);
			ServerInfoMgr.getInstance().setDefaultServerInfo(station);
		}
	}

	/** Runs the main looper until the condition holds (replies arrive from the engine's threads). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Polls for up to 10000 ms, idling the main looper and sleeping 5 ms between tries; if
		// time runs out it throws an AssertionError.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (KdsHost.quiet() && condition.call()) {
				return;
			}
			Thread.sleep(5);
		}
		throw new AssertionError("timed out");
	}

	/** The texts of the shown text views under root, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	/** Whether some text shown under root holds text. */
	public static boolean shows(View root, String text) {
		for (String t : texts(root)) {
			if (t.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, and text views with empty text add
		// nothing, so the list holds only visible, non-empty texts.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	public static void clickText(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			// A missing text fails the test with that text as the message instead of a
			// NullPointerException.
			throw new AssertionError(text);
		}
		v.performClick();
	}

	/**
	 * Depth-first search for the first TextView whose text equals text exactly. Unlike texts(), it
	 * ignores visibility and can return a hidden view.
	 */
	public static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
