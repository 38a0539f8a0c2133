package kds.fennovik.modeinit.android.phone;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import kds.szkingdom.modemain.android.phone.UserMainActivity;
import standin.StandInServer;

/**
 * The program's start as a user starts it: the stand-in server runs, the launcher screen starts,
 * and the app goes its way to the main frame. Each screen reached is drawn to target/screens/ and
 * its texts are printed. Run: mvn -B -ntp test -Dtest=KdsStart -Dsurefire.failIfNoSpecifiedTests=false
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
