/*
 * Opens UserFeedBackSherlockActivity against StandInServer, started once for the class, and checks
 * its chat list. waitForRows pumps the main looper until KdsHost reports no work and the list
 * holds enough rows. rows strips the header wrapper so that only message rows are counted. The
 * test sends one message and expects the message and its reply, then pauses and resumes to see the
 * thread reloaded from MeData.
 */
package kds.fennovik.wo.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fennovik.android.phone.config.SysConfigs;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.modeWO.android.phone.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import kds.fennovik.modeinit.android.phone.KdsHost;
import kds.szkingdom.wo.android.adapter.IACTMsgBean;
import standin.StandInServer;
import standin.data.MeData;

/** The feedback chat: the device's thread from the server on each resume, and a sent message with its reply. */
@RunWith(RobolectricTestRunner.class)
public class UserFeedBackTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/**
	 * Gives up silently after 10000 ms; the assertions after each call catch a list that fell
	 * short. With n of 0 it only waits for KdsHost to go quiet.
	 */
	static void waitForRows(ListView list, int n) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !(KdsHost.quiet() && rows(list).getCount() >= n) && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/**
	 * The pull-to-refresh list may wrap its adapter with header and footer views; the wrapped
	 * adapter is returned so counts and positions cover messages only.
	 */
	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void sendFeedbackThenSeeTheThreadAgain() throws Exception {
		// The server-side store is emptied first, so the thread size checked below is 1.
		MeData.feedbacks.clear();
		ServerInfoMgr.getInstance()
				.loadFromResources(RuntimeEnvironment.getApplication());
		ActivityController<UserFeedBackSherlockActivity> c = Robolectric.buildActivity(UserFeedBackSherlockActivity.class).setup();
		UserFeedBackSherlockActivity a = c.get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		Button send = (Button) a.findViewById(R.id.btn_send);
		assertFalse(send.isEnabled());
		waitForRows(list, 0); // the (empty) history the first resume asks for

		((EditText) a.findViewById(R.id.edt_chat)).setText("行情刷新太慢");
		assertTrue(send.isEnabled());
		send.performClick();
		waitForRows(list, 2);
		assertEquals("行情刷新太慢", ((IACTMsgBean) rows(list).getItem(0)).getFeedbackContent());
		assertTrue(((IACTMsgBean) rows(list).getItem(1)).getReplyContent().endsWith("：行情刷新太慢"));
		assertEquals(1, MeData.thread(SysConfigs.DEVICE_ID).size());

		// The history the resume asks for replaces the rows shown; nothing is listed twice.
		c.pause().resume();
		// After the resume one row holds the message together with its reply operator, where
		// before the send showed the message and the reply as two rows.
		waitForRows(list, 1);
		assertEquals(1, rows(list).getCount());
		IACTMsgBean fromServer = (IACTMsgBean) rows(list).getItem(0);
		assertEquals("行情刷新太慢", fromServer.getFeedbackContent());
		assertEquals(MeData.operator, fromServer.getReplyOperator());
	}
}
