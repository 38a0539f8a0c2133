/*
 * Sends the quote-list requests of HQReq and KdsBanKuaiInfoUtils straight to StandInServer and
 * checks the decoded protocol objects: which codes come back, in what order, and the totals and
 * window offsets the replies echo. Each request gets its own Reply, a listener that keeps the
 * protocol from onSuccess and the status from onShowStatus; await() idles the main looper until a
 * status arrives and then asserts SUCCESS. setUp points only server type 202 at the first station
 * of list 204. The sector test adds 150 boards to the shared QuoteData.boards list and removes
 * them again in a finally block.
 */
package kds.szkingdom.android.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;

import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQBKProtocol;
import com.fennovik.common.protocol.hq.HQFSZHProtocol;
import com.fennovik.common.protocol.hq.HQKXProtocol;
import com.fennovik.common.protocol.hq.HQGGTEDProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocolOld;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.util.KFloat;

import kds.szkingdom.android.phone.activity.hq.HqBanKuaiActivity;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.android.phone.util.KdsBanKuaiInfoUtils;
import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.data.QuoteData;

/** The quote lists' requests against the stand-in server: sort field and direction, the window of rows. */
@RunWith(RobolectricTestRunner.class)
public class QuoteListReqTest {
	/**
	 * A plain activity that every Reply is bound to, rebuilt before each test.
	 */
	private Activity activity;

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

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ServerInfoMgr.getInstance().loadFromResources(RuntimeEnvironment.getApplication());
		ServerInfo station = ServerInfoMgr.getInstance().getServerInfoList(204).get(0);
		// Only type 202 is registered here, the type these list requests are sent under.
		station.setServerType(202);
		ServerInfoMgr.getInstance().setDefaultServerInfo(station);
	}

	/**
	 * Collects one reply. status stays -1 until onShowStatus runs, and that is what await() waits
	 * for; ptl stays null if a status other than success arrives.
	 */
	static class Reply extends UINetReceiveListener {
		AProtocol ptl;
		int status = -1;

		Reply(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol p) {
			ptl = p;
		}

		@Override
		protected void onShowStatus(int s, NetMsg msg) {
			status = s;
		}

		AProtocol await() throws InterruptedException {
			// Runs main-looper tasks every 5 ms for at most 10 s. The listener callbacks are
			// posted to that looper, so without idle() under Robolectric's paused looper status
			// would never change.
			for (long end = System.currentTimeMillis() + 10000; status < 0 && System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(5);
			}
			// A timeout leaves status at -1 and fails here, showing SUCCESS against -1.
			assertEquals(SUCCESS, status);
			return ptl;
		}
	}

	@Test
	public void rankingFollowsSortFieldDirectionAndWindow() throws Exception {
		Reply down = new Reply(activity);
		// Direction 1 with rows from 0, count 3, gives the top three codes; the total of 8 is the
		// whole ranked list, not the window.
		HQReq.reqShiChang(3, 0, 8, 1, 0, 3, down, "hq_shichang:2", false);
		HQPXProtocol p = (HQPXProtocol) down.await();
		assertEquals(8, p.resp_wTotalCount);
		assertArrayEquals(new String[] { "300750", "000858", "601318" }, p.resp_pszCode_s);

		Reply up = new Reply(activity);
		// Direction flipped to 0 and start moved to 2: the reply echoes from 2 and count 3 and
		// holds rows 2 to 4 of the ascending order.
		HQReq.reqShiChang(3, 0, 8, 0, 2, 3, up, "hq_shichang:3", false);
		p = (HQPXProtocol) up.await();
		assertEquals(2, p.resp_wFrom);
		assertEquals(3, p.resp_wCount);
		assertArrayEquals(new String[] { "600519", "000001", "600000" }, p.resp_pszCode_s);

		Reply volume = new Reply(activity);
		HQReq.reqShiChang(2, 1, 11, 1, 0, 2, volume, "hq_shichang:2:1", false);
		p = (HQPXProtocol) volume.await();
		assertArrayEquals(new String[] { "600036", "601318" }, p.resp_pszCode_s);
		String[][] rows = new String[p.resp_wCount][19];
		// hqData spreads the reply over row cells. As the asserts read them, cell 0 is the name,
		// cell 3 the change percent with its sign and %, cell 16 the market id as text and cell 18
		// the market mark.
		HQViewControl.hqData(p, rows, new int[p.resp_wCount][19], 11, 0);
		assertEquals("招商银行", rows[0][0]);
		assertEquals("-1.16%", rows[0][3]);
		assertEquals("2", rows[0][16]);
		assertEquals("SH", rows[0][18]);
	}

	@Test
	public void boardsSortedByChangeThenTheirMembers() throws Exception {
		Reply boards = new Reply(activity);
		// Asks for rows 0 to 2 of the five boards of type 1; the reply holds the three top boards
		// in the shown order, plus the first entry of resp_nLZStockName_s for the first board.
		KdsBanKuaiInfoUtils.reqBanKuaiInfo("1", (byte) 8, (byte) 1, (short) 0, (short) 3, "ha_hushen_hangye", boards, null,
				EMsgLevel.normal, false);
		HQBKProtocol bk = (HQBKProtocol) boards.await();
		assertEquals(5, bk.resp_wTotalCount);
		assertArrayEquals(new String[] { "BK0005", "BK0002", "BK0003" }, bk.resp_pszBKCode_s);
		assertEquals("宁德时代", bk.resp_nLZStockName_s[0]);

		Reply members = new Reply(activity);
		// Asks for the members of board BK0001, up to 20 rows from 0; three members come back in
		// the order shown.
		HQReq.reqBanKuai(3, 0xffff, 8, 1, 0, 20, "BK0001", members, "hq_bankuai:BK0001", false);
		HQPXProtocol p = (HQPXProtocol) members.await();
		assertArrayEquals(new String[] { "600000", "000001", "600036" }, p.resp_pszCode_s);
	}

	/** A sector list of 150 boards loads the page at row 140 when the list is scrolled down to it. */
	@Test
	public void sectorListLoadsThePagePastRow127() throws Exception {
		// Board's constructor is not public, so it is opened by reflection to add 150 type-9
		// boards named 板块0 to 板块149, with codes BK9100 to BK9249 and no members.
		Constructor<QuoteData.Board> board = QuoteData.Board.class.getDeclaredConstructor(String.class, int.class, String.class,
				String[].class);
		board.setAccessible(true);
		List<QuoteData.Board> added = new ArrayList<QuoteData.Board>();
		for (int i = 0; i < 150; i++) {
			added.add(board.newInstance("BK9" + (100 + i), 9, "板块" + i, new String[0]));
		}
		// QuoteData.boards is shared with the server for the whole class, so the finally block
		// removes these boards again whatever the outcome.
		QuoteData.boards.addAll(added);
		try {
			HqBanKuaiActivity list = Robolectric.buildActivity(HqBanKuaiActivity.class,
					new Intent().putExtra("Title", "板块").putExtra("BankuaiType", "9")).setup().get();
			// Waits until the activity's private bkData array has one entry per board, 150 in all.
			assertTrue(KdsHost.waitFor(() -> ((String[][]) ReflectionHelpers.getField(list, "bkData")).length == 150));
			// Reports an idle scroll, then a view with rows 130 to 139 visible out of 150. That is
			// past row 127, and the page holding row 140 must then be loaded into bkData.
			list.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			list.onScroll(null, 130, 10, 150);
			KdsHost.awaitReplies();
			assertEquals("板块140", ((String[][]) ReflectionHelpers.getField(list, "bkData"))[140][0]);
		} finally {
			QuoteData.boards.removeAll(added);
		}
	}

	@Test
	public void hkConnectGlobalRatesAndQuota() throws Exception {
		Reply hgt = new Reply(activity);
		// Ten rows are asked for but four codes come back, so the window is cut to what the list
		// holds; resp_pszMark_s carries HGT for the first entry.
		HQReq.reqHGT(0, 8, 1, 0, 10, hgt, "hq_ganggutong:0:1", false);
		HQPXProtocol p = (HQPXProtocol) hgt.await();
		assertArrayEquals(new String[] { "00700", "00941", "09988", "00005" }, p.resp_pszCode_s);
		assertEquals("HGT", p.resp_pszMark_s[0]);

		Reply america = new Reply(activity);
		// Direction -1 is passed as given, and the reply holds the two codes shown.
		HQReq.reqQuanQiuGuZhiFenLei(0, 6, -1, 0, 10, america, "hq_quanqiuguzhi", false);
		assertArrayEquals(new String[] { "DJI", "IXIC" }, ((HQPXProtocol) america.await()).resp_pszCode_s);

		Reply rates = new Reply(activity);
		// The foreign-exchange list decodes into the older HQPXProtocolOld, whose total field is
		// resp_totalCount: four in all, with two returned for this window.
		HQReq.reqWaihui(1, 1, 1, 2, rates, "hq_waihui", false);
		HQPXProtocolOld old = (HQPXProtocolOld) rates.await();
		assertEquals(4, old.resp_totalCount);
		assertArrayEquals(new String[] { "USDCNY", "GBPUSD" }, old.resp_pszCode_s);

		Reply quota = new Reply(activity);
		HQReq.reqGGTEDU("hq_ganggutong_edu", quota);
		// The quota reply gives the remaining amount as ready text, and getUpdateMessage formats
		// its update time.
		HQGGTEDProtocol ed = (HQGGTEDProtocol) quota.await();
		assertEquals("356.50亿", ed.resp_lastAmount);
		assertEquals("2026-12-14 15:00", ed.getUpdateMessage());
	}

	@Test
	public void minuteChartFromAGivenTimeAndKLinesWithAverages() throws Exception {
		Reply all = new Reply(activity);
		// Start time 0 asks for the whole day: 240 minute points, the last stamped 1500 in hhmm
		// form, with the last price 10.33.
		HQReq.reqFs(all, "600000", 1, 2, 0, false);
		HQFSZHProtocol fs = (HQFSZHProtocol) all.await();
		assertEquals(240, fs.resp_wFSDataCount);
		assertEquals("浦发银行", fs.resp_pszName);
		assertEquals("10.33", new KFloat(fs.resp_nZjcj_s[239]).toString());
		assertEquals(1500, fs.resp_dwTime_s[239]);

		Reply late = new Reply(activity);
		// From 1455 only the later points 1456 to 1500 come back, five in all.
		HQReq.reqFs(late, "600000", 1, 2, 1455, false);
		assertEquals(5, ((HQFSZHProtocol) late.await()).resp_wFSDataCount);

		Reply days = new Reply(activity);
		// The K-line reply carries a 5-bar average in resp_nMA1_s, and the check recomputes it
		// from the closes.
		HQReq.reqKLine("600000", 2, 5, 0, 0, 0, days, 2, false);
		HQKXProtocol kx = (HQKXProtocol) days.await();
		int n = kx.resp_wKXDataCount;
		assertEquals("10.33", new KFloat(kx.resp_nClose_s[n - 1]).toString());
		assertEquals("10.21", new KFloat(kx.resp_nYClose_s[n - 1]).toString());
		double sum = 0;
		// i runs from n-5 to n-1, the five latest bars, and their mean must match the last MA1
		// value within 0.01.
		for (int i = n - 5; i < n; i++) {
			sum += new KFloat(kx.resp_nClose_s[i]).toDouble();
		}
		assertEquals(sum / 5, new KFloat(kx.resp_nMA1_s[n - 1]).toDouble(), 0.01);
		assertEquals(20261214, kx.resp_dwDate_s[n - 1]);
	}
}
