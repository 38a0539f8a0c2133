package kds.fennovik.modeinit.android.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.ImageGuideActivity;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.activity.MainTabActivity;

import kds.szkingdom.modemain.android.phone.UserMainActivity;
import standin.StandInServer;

/**
 * The program's start as a user starts it: the stand-in server runs, the launcher screen starts,
 * and the app goes its way to the main frame. Each screen reached is drawn to target/screens/ and
 * its texts are printed. Run: mvn -B -ntp test -Dtest=KdsStart#start -Dsurefire.failIfNoSpecifiedTests=false
 * The older app starts in startOlder (-Dtest=KdsStart#startOlder).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KdsStart {
	@Test
	public void start() throws Exception {
		StandInServer.start();
		try {
			Activity splash = KdsHost.launchLauncher();
			show(splash, "1_splash");
			Activity main = KdsHost.runUntil(UserMainActivity.class, 20000);
			if (main == null) {
				System.out.println("[start] the main frame was not reached; last message: " + KdsHost.lastToast());
				return;
			}
			KdsHost.run(6000);
			show(main, "2_main");
		} finally {
			StandInServer.stop();
		}
	}

	/**
	 * The older app's start: InitActivity, the operation guide of a first start (its last image is
	 * tapped; the guide closes and InitActivity comes back, as Android resumes the screen under a
	 * closed one), its portal login and the main tab host; then a later start, which logs in at the
	 * portal and opens the main tab host again. Each tab's screen is started and shown as
	 * LocalActivityManager would.
	 */
	@Test
	public void startOlder() throws Exception {
		StandInServer.start();
		try {
			ActivityController<InitActivity> init = startInit();
			show(init.get(), "old1_1_init");
			Activity guide = KdsHost.runUntil(ImageGuideActivity.class, 20000);
			if (guide == null) {
				System.out.println("[start] the guide was not reached; last message: " + KdsHost.lastToast());
				return;
			}
			init.pause().stop();
			show(guide, "old1_2_guide");
			((AdapterView<?>) guide.findViewById(R.id.guide_gallery)).performItemClick(null, 2, 2);
			if (guide.isFinishing() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
				init.restart().resume();
			}
			showTabs(KdsHost.runUntil(MainTabActivity.class, 20000), "old1_3_main");
			show(startInit().get(), "old2_1_init");
			showTabs(KdsHost.runUntil(MainTabActivity.class, 20000), "old2_2_main");
		} finally {
			StandInServer.stop();
		}
	}

	private static ActivityController<InitActivity> startInit() {
		return Robolectric.buildActivity(InitActivity.class, new Intent(RuntimeEnvironment.getApplication(), InitActivity.class))
				.setup();
	}

	/** Taps each tab button of the main tab host and shows the tab's screen in it. */
	private static void showTabs(Activity main, String name) throws Exception {
		if (main == null) {
			System.out.println("[start] the main tab host was not reached; last message: " + KdsHost.lastToast());
			return;
		}
		int[] buttons = { R.id.tab_button_one, R.id.tab_button_two, R.id.tab_button_three };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			KdsHost.showTab((MainTabActivity) main);
			KdsHost.run(3000);
			show(main, name + "_" + ((MainTabActivity) main).getTabHost().getCurrentTabTag());
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		System.out.println("[start] " + activity.getClass().getName() + " -> " + KdsHost.shot(activity, name));
		for (String text : KdsHost.texts(activity)) {
			System.out.println("[start]   " + text);
		}
		if (KdsHost.lastToast() != null) {
			System.out.println("[start]   (message) " + KdsHost.lastToast());
		}
	}
}
