/*
 * Follows the me tab's self-service bridge call into the personal centre activity, whose web page
 * loads from the StandInServer address. It then checks the page bridge's album, camera and
 * account-opening calls. openCentre first hands the init reply to KdsSysConfig, then opens the
 * guest me tab through MeTabTest's helpers, and every test starts from the centre it returns. A
 * picture picked from the album or taken by the camera comes back through receiveResult and
 * reaches the page as a javascript:setImg load.
 */
package kds.szkingdom.wo.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.netreq.LoginReq;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.common.protocol.dl.InitProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.modeWO.android.phone.R;

import kds.szkingdom.modemain.android.phone.UserMainActivity;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multiimageselector.MainActivity;
import me.nereo.multiimageselector.MainActivityFragment;
import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;

/** The personal centre reached from the me tab's self-service: its page from the station, the album, the picture handed to the page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/** Replies still on their way run within the test that asked for them. */
	@After
	public void awaitReplies() throws Exception {
		KdsHost.awaitReplies();
	}

	/** The me tab's self-service opens the personal centre; its page loads from the station. */
	private static MainActivity openCentre() throws Exception {
		// A one-element holder lets the anonymous listener pass the reply out.
		final NetMsg[] init = new NetMsg[1];
		ServerInfoMgr.getInstance().loadFromResources(RuntimeEnvironment.getApplication());
		// The centre's address is checked only after this init reply has been passed to
		// KdsSysConfig.initData.
		LoginReq.req_init("kds_init", null, new INetReceiveListener() {
			@Override
			public void onReceive(NetMsg msg, int status) {
				init[0] = msg;
			}
		});
		MeTabTest.idleUntil(() -> init[0] != null);
		KdsSysConfig.initData((InitProtocol) init[0].getProtocol());

		// Guest state: the self-service call is made from the guest page that openMeTab loads.
		KdsUserAccount.setUsername(null);
		UserMainActivity main = MeTabTest.openMeTab();
		WebView me = (WebView) ((Fragment) main.getCurrentFragment()).getView().findViewById(R.id.dg_me_webView);
		Object phone = shadowOf(me).getJavascriptInterface("phone");
		// The call only records a started intent. That intent is then built into a real
		// MainActivity so that its fragment and page exist.
		phone.getClass().getMethod("selfService").invoke(phone);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

		MainActivity centre = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		// Idling lets the fragment load its page before the URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		WebView page = ((MainActivityFragment) centre.getCurrentFragment()).getKdsWebView();
		assertEquals(StandInServer.address() + "/cgi-bin/mobilePersonCenter/index/IndexAvoidAction?is_app_login=1",
				shadowOf(page).getLastLoadedUrl());

		return centre;
	}

	@Test
	public void selfServiceOpensThePersonalCentreAndTheAlbumPictureReachesThePage() throws Exception {
		MainActivity centre = openCentre();
		WebView page = ((MainActivityFragment) centre.getCurrentFragment()).getKdsWebView();
		Object bridge = shadowOf(page).getJavascriptInterface("phone");
		// setAccessible lets the reflective call go through even if the bridge's class is not
		// public; the same holds for the other bridge calls below.
		Method album0 = bridge.getClass().getMethod("startPhotoAlbum");
		album0.setAccessible(true);
		album0.invoke(bridge);
		// The album is started for a result, so the test can answer later through receiveResult
		// with this same intent.
		Intent album = shadowOf(centre).getNextStartedActivityForResult().intent;
		assertEquals(MultiImageSelectorActivity.class.getName(), album.getComponent().getClassName());
		// The picker is asked to allow up to 9 pictures.
		assertEquals(9, album.getIntExtra("max_select_count", 0));

		// A 4x4 JPEG in the cache directory is the picked file; its path goes back in the
		// select_result list.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture.getPath());
		shadowOf(centre).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("javascript:setImg('/9j/"));

		// Kept so that the cancel case below can show no new URL was loaded.
		String shown = shadowOf(page).getLastLoadedUrl();
		album0.invoke(bridge);
		album = shadowOf(centre).getNextStartedActivityForResult().intent;
		// The picker is really built and backed out of, and its own result code and intent are
		// handed back. The cancel path is therefore the one the picker produces, not one made up
		// by the test.
		MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, album).setup().get();
		picker.onBackPressed();
		shadowOf(centre).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("nothing picked leaves the page as it was", shown, shadowOf(page).getLastLoadedUrl());
	}

	/** The centre page's open-account button starts the account-opening module. */
	@Test
	public void centrePageOpensTheAccountOpening() throws Exception {
		MainActivity centre = openCentre();
		WebView page = ((MainActivityFragment) centre.getCurrentFragment()).getKdsWebView();
		Object bridge = shadowOf(page).getJavascriptInterface("phone");
		Method open = bridge.getClass().getMethod("selfOpenAccountClicked");
		// Reflection ignores the annotation, so its presence is checked apart from the call.
		assertTrue("a page reaches only @JavascriptInterface methods", open.isAnnotationPresent(JavascriptInterface.class));
		open.setAccessible(true);
		open.invoke(bridge);
		assertEquals("com.jalvirex.android.ui.OpenMainActivity", shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cameraPictureReachesThePageAndNoCameraIsSaid() throws Exception {
		MainActivity centre = openCentre();
		WebView page = ((MainActivityFragment) centre.getCurrentFragment()).getKdsWebView();
		Object bridge = shadowOf(page).getJavascriptInterface("phone");
		Method camera = bridge.getClass().getMethod("startPhone");
		camera.setAccessible(true);
		camera.invoke(bridge);
		// While no activity resolves ACTION_IMAGE_CAPTURE, startPhone only shows the no-camera
		// toast.
		assertEquals(centre.getString(R.string.msg_no_camera), ShadowToast.getTextOfLatestToast());

		// Registering an app for ACTION_IMAGE_CAPTURE with the shadow package manager lets the
		// second call start the capture for a result.
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "camera.app";
		app.activityInfo.name = "camera.app.Capture";
		shadowOf(centre.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
		camera.invoke(bridge);
		Intent capture = shadowOf(centre).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The test plays the camera app by writing the picture where EXTRA_OUTPUT points. The
		// result intent can be null because the picture is taken from the file at that URI.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(centre).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("javascript:setImg('/9j/"));
	}
}
