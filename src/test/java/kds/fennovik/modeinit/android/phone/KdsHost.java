package kds.fennovik.modeinit.android.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.fennovik.android.phone.netreq.NetMsgSend;
import com.fennovik.commons.log.Logger;

/**
 * Plays Android for the start and its tests: launches the launcher the manifest names, lets the
 * main looper's timers and the network replies run, starts each activity the app asks for, draws
 * screens to PNG files and collects the texts they show. The start and the tests run as the
 * code's own debug build, behind the launcher's signature check.
 */
public class KdsHost {
	private static final long STEP_MS = 100;
	private static final int POLLS = 1200;
	private static final long POLL_MS = 25;

	public static Activity launchLauncher() throws Exception {
		Logger.setDebugMode(true);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(launch);
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Lets the looper's clock move by ms in small steps, waiting a little real time for replies; the
	 * clock moves on only once the replies in flight have come in.
	 */
	public static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += STEP_MS) {
			Thread.sleep(20);
			awaitReplies();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
		}
	}

	/**
	 * Runs the main looper's due tasks; true when no message sent is waiting for its reply and the
	 * replies that came have run (a reply that sends another message leaves that one in flight).
	 */
	public static boolean quiet() {
		boolean none = NetMsgSend.inFlight() == 0;
		ShadowLooper.idleMainLooper();
		return none && NetMsgSend.inFlight() == 0;
	}

	/**
	 * Runs the main looper (its clock standing) until done holds with no reply in flight; false if
	 * that does not come within about 30 s.
	 */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < POLLS; i++) {
			if (quiet() && done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(POLL_MS);
		}
		return false;
	}

	/** Runs the main looper until no reply is in flight (within about 30 s). */
	public static void awaitReplies() throws InterruptedException {
		waitFor(() -> true);
	}

	/**
	 * Runs until the app starts an activity of the class target (started the way Android would,
	 * with each activity it starts on the way); null if none within ms of looper time.
	 */
	public static Activity runUntil(Class<? extends Activity> target, long ms) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (long t = 0; t < ms; t += STEP_MS) {
			run(STEP_MS);
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (next.getComponent() == null) {
					continue;
				}
				Activity started = start(next);
				if (target.isInstance(started)) {
					return started;
				}
			}
		}
		return null;
	}

	/**
	 * Plays LocalActivityManager, which Robolectric lacks: starts the screen that the host's current
	 * tab names, with the tab's intent, and shows its window in the host's tab content.
	 */
	public static Activity showTab(TabActivity host) throws Exception {
		Intent intent = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
		shadowOf(host).setCurrentActivity(screen);
		FrameLayout frame = (FrameLayout) host.findViewById(android.R.id.tabcontent);
		frame.removeAllViews();
		frame.addView(screen.getWindow().getDecorView());
		return screen;
	}

	/** Draws the activity's window into target/screens/name.png. */
	public static File shot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Taps the middle of view as a finger would: the touch goes to the root of its window, which
	 * hands it to whatever view lies at that point, and the click that follows runs.
	 */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = view.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** The texts of the shown text views (buttons and fields too), top to bottom of the tree. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			} else if (hint != null && hint.length() > 0) {
				texts.add("[" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
