/*
 * Sends requests through the app's helpers (PINGReq, LoginReq, UserStockReq, ZXReq) and through
 * NetMsgSend directly, against StandInServer. Each test checks the decoded protocol fields and the
 * order of callbacks the engine gives a UINetReceiveListener. A test creates a Recorder, sends a
 * request, then blocks in await() until onShowStatus has run. In every sequence asserted here that
 * call comes last, after success, a connection error or a server error. Later tests cover an
 * unreachable address, a slow handler that is retried and then times out, a binary reply too short
 * to parse, a domain cookie and an unknown path.
 */
package com.fennovik.android.phone.netreq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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

import android.app.Activity;
import android.os.Looper;

import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.conn.ConnInfo;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.dl.InitProtocol;
import com.fennovik.common.protocol.dl.LoginProtocol;
import com.fennovik.common.protocol.dl.SmsRegisterProtocol;
import com.fennovik.common.protocol.hq.HQNewCodeListProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBSelectProtocol;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.ping.PINGProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.common.protocol.zx.ZXListProtocol;
import com.fennovik.commons.db.PersistentCookieStore;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadows.ShadowToast;

import com.fennovik.android.phone.R;
import com.fennovik.common.protocol.coder.WireCodec;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.StandInServer;
import standin.data.SystemData;

/** The start's requests through the app's helpers and engine, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetReqTest {
	/**
	 * A fresh activity is built per test, and each Recorder takes it as its UI context.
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
		// SystemData is static, so the init error code is set back to 0 before every test; the
		// init check below expects serverErrCode 0.
		SystemData.initErrCode = 0;
		ServerInfoMgr.getInstance().loadFromResources(RuntimeEnvironment.getApplication());
		// One ServerInfo object is retyped to each of 201–204 in turn and registered as the
		// default for that id. After this, every function id used below reaches the same station.
		ServerInfo station = ServerInfoMgr.getInstance().getServerInfoList(204).get(0);
		for (int func : new int[] { 201, 202, 203, 204 }) {
			station.setServerType(func);
			ServerInfoMgr.getInstance().setDefaultServerInfo(station);
		}
	}

	/** Records what the engine delivers, in order, and on which thread. */
	static class Recorder extends UINetReceiveListener {
		/**
		 * calls keeps the callback names in arrival order, such as "[success, status]". ptl holds
		 * the protocol handed to onSuccess. status stays -1 until onShowStatus sets it, and that
		 * is the condition await() polls.
		 */
		final List<String> calls = new ArrayList<String>();
		AProtocol ptl;
		int status = -1;

		Recorder(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol p) {
			// Fails the test if success is delivered anywhere but the main thread.
			assertEquals(Looper.getMainLooper(), Looper.myLooper());
			ptl = p;
			calls.add("success");
		}

		@Override
		protected void onConnError(NetMsg msg) {
			// Keeps the base behaviour before recording. The server-down test expects the
			// connection-error toast to appear.
			super.onConnError(msg);
			calls.add("connError");
		}

		@Override
		protected void onServerError(NetMsg msg) {
			calls.add("serverError");
		}

		@Override
		protected void onShowStatus(int s, NetMsg msg) {
			status = s;
			calls.add("status");
		}

		/**
		 * Polls for up to 30 seconds, idling the main looper so callbacks posted from network
		 * threads can run. On timeout it still returns, with status left at -1, so the caller's
		 * assertions fail instead of the test hanging.
		 */
		Recorder await() throws InterruptedException {
			for (long end = System.currentTimeMillis() + 30000; status < 0 && System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(5);
			}
			return this;
		}
	}

	@Test
	public void startChainPingInitSmsLogin() throws Exception {
		ServerInfo station = ServerInfoMgr.getInstance().getServerInfoList(204).get(0);
		Recorder ping = new Recorder(activity);
		PINGReq.reqPing(ping, station, "ping_0");
		PINGProtocol p = (PINGProtocol) ping.await().ptl;
		assertEquals("[success, status]", ping.calls.toString());
		// The ping reply carries the station load as text and lists the function ids the station
		// serves.
		assertEquals(String.valueOf(SystemData.stationLoad), p.resp_station_load);
		assertArrayEquals(new String[] { "201", "202", "203", "204" }, p.resp_station_moduleList);

		Recorder init = new Recorder(activity);
		// The init reply has a station list, parameter names and an ad block. Its ad count and
		// position array must both match SystemData.ads.
		LoginReq.req_init("kds_init", activity, init);
		InitProtocol ip = (InitProtocol) init.await().ptl;
		assertEquals(0, ip.serverErrCode);
		assertEquals("127.0.0.1", ip.resp_station_ip[0]);
		assertArrayEquals(new String[] { "201", "202", "203", "204" }, ip.resp_station_moduleList[0]);
		assertEquals("hqDefaultRefreshTimes", ip.resp_paramsName[0]);
		assertEquals(SystemData.ads.length, ip.resp_initNewAdvInfo.resp_advtCount);
		assertEquals(SystemData.ads.length, ip.resp_initNewAdvInfo.resp_advtPosition.length);
		assertNotNull(InitProtocol.respJsonContent);

		Recorder sms = new Recorder(activity);
		LoginReq.req_register("13912345678", "register_get_verify_code", activity, sms);
		// The verification code comes back in the SMS reply, so the real login below can use it.
		String code = ((SmsRegisterProtocol) sms.await().ptl).resp_secCode;

		Recorder wrong = new Recorder(activity);
		// A wrong code still arrives through onSuccess. The refusal is a nonzero serverErrCode
		// with a server message, not a call to onServerError.
		LoginReq.req_login("13912345678", "000000", "0", "", "register_login", activity, wrong);
		LoginProtocol bad = (LoginProtocol) wrong.await().ptl;
		assertEquals("[success, status]", wrong.calls.toString());
		assertNotEquals(0, bad.serverErrCode);
		assertEquals("验证码错误", bad.serverMsg);

		Recorder login = new Recorder(activity);
		LoginReq.req_login("13912345678", code, "0", "", "register_login", activity, login);
		LoginProtocol ok = (LoginProtocol) login.await().ptl;
		assertEquals(0, ok.serverErrCode);
		// A successful login returns a 32-character sign token and leaves a user_id value in the
		// persistent cookie store.
		assertEquals(32, ok.resp_sign_token.length());
		assertNotNull(new PersistentCookieStore(activity).getValue("user_id"));
	}

	@Test
	public void userStockQuotesAreSortedAndPaged() throws Exception {
		Recorder r = new Recorder(activity);
		// Three codes are requested and the reply is a page of 2 out of 3 in total. KFloat turns
		// the raw price and change values into text such as "10.33".
		UserStockReq.req("600000,000001,000002", 2, (byte) 8, 1, 0, "2,1,1", r);
		HQZXProtocol q = (HQZXProtocol) r.await().ptl;
		assertEquals(2, q.resp_wCount);
		assertEquals(3, q.resp_wTotalCount);
		assertArrayEquals(new String[] { "600000", "000001" }, q.resp_pszCode_s);
		assertEquals("浦发银行", q.resp_pszName_s[0]);
		assertEquals("10.33", new KFloat(q.resp_nZjcj_s[0]).toString());
		assertEquals("1.18", new KFloat(q.resp_nZdf_s[0]).toString());
	}

	@Test
	public void codeListAndNewsList() throws Exception {
		// The protocol is built by hand and sent to function 202 at its own subFunUrl. The engine
		// fills this same object, so its fields are read directly once await() returns.
		HQNewCodeListProtocol ptl = new HQNewCodeListProtocol("keyboardelf_hq", 2);
		ptl.req_nDate = 20261130;
		ptl.req_wMarketID = 1;
		Recorder r = new Recorder(activity);
		NetMsgSend.sendMsg(new NetMsg("keyboardelf_hq", EMsgLevel.low, ptl, ConnInfo.newConnectionInfoSockePost(202, ptl.subFunUrl), false, r));
		r.await();
		assertEquals(1, ptl.resp_nAddCodeNum);
		assertEquals("300750", ptl.resp_pszAddCode_s[0]);
		assertEquals("SZ", ptl.resp_pszMark_s[0]);
		assertEquals("宁德时代", ptl.resp_pszName_s[0]);
		assertEquals("000003", ptl.resp_pszDelCode_s[0]);

		Recorder news = new Recorder(activity);
		ZXReq.reqGSXW(0, 1, "600000", news);
		ZXListProtocol zx = (ZXListProtocol) news.await().ptl;
		assertEquals(2, zx.resp_count);
		// The first item's time compares greater than the second's, which means the news list
		// comes newest first.
		assertEquals(1, zx.resp_time[0].compareTo(zx.resp_time[1]));
	}

	@Test
	public void favoursSyncUploadDeleteSelect() throws Exception {
		Recorder up = new Recorder(activity);
		// Uploads two favourites, deletes one, then selects the group. Only "1:000001" should
		// remain, which shows the delete reached the server.
		UserStockReq.reqZXGTBUpload("2:600000,1:000001", "自选", up, "zxgtbUpload", false);
		up.await();
		Recorder del = new Recorder(activity);
		UserStockReq.reqZXGTBDel("2:600000", "自选", del, "zxgtbDel_2:600000", false);
		del.await();
		HQZXGTBSelectProtocol select = new HQZXGTBSelectProtocol("zxgtbSelect");
		select.req_group = "自选";
		Recorder r = new Recorder(activity);
		NetMsgSend.sendMsg(new NetMsg("zxgtbSelect", EMsgLevel.normal, select, ConnInfo.newConnectionInfoSockePost(204, select.subFunUrl), false, r));
		r.await();
		assertEquals("1:000001", select.resp_favors);
	}

	@Test
	public void serverDownGivesConnErrorThenStatus() throws Exception {
		// The test expects nothing to answer on this localhost port, so the ping ends in
		// onConnError rather than onSuccess.
		ServerInfo down = new ServerInfo("down", 204, "down", "http://127.0.0.1:18601", true, 18601);
		Recorder r = new Recorder(activity);
		PINGReq.reqPing(r, down, "ping_1");
		r.await();
		assertEquals("[connError, status]", r.calls.toString());
		assertEquals(Recorder.CONN_ERROR, r.status);
		assertEquals(activity.getString(R.string.err_net_conn), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void slowReplyIsSentTwiceThenTimesOutAndShortReplyFailsToParse() throws Exception {
		final AtomicInteger hits = new AtomicInteger();
		// Registers a handler for two paths at run time. "/test/short" answers with a binary body
		// of just two shorts, too little for HQZXProtocol to decode. "/test/slow" counts each hit
		// and sleeps 600 ms before answering.
		StandInServer.register(new FunctionHandler() {
			@Override
			public String[] paths() {
				return new String[] { "/test/slow", "/test/short" };
			}

			@Override
			public Reply handle(Call call) throws Exception {
				if (call.path.equals("/test/short")) {
					return Reply.binary(new WireCodec().putShort(0).putShort(5), 1);
				}
				hits.incrementAndGet();
				Thread.sleep(600);
				return Reply.error(0, null);
			}
		});
		ConnInfo slow = ConnInfo.newConnectionInfoSockePost(202, "/test/slow");
		// The test expects these timeouts, together with the true flag on the NetMsg below, to
		// make the engine send the request twice and then report SENT_TIMEOUT, because the
		// handler's 600 ms sleep outlasts them.
		slow.setTimeouts(2000, 200);
		Recorder r = new Recorder(activity);
		NetMsgSend.sendMsg(new NetMsg("slow", EMsgLevel.normal, new HQZXProtocol("slow", 1), slow, true, r));
		r.await();
		assertEquals(Recorder.SENT_TIMEOUT, r.status);
		// The second hit can land after the status has already been reported, so the counter is
		// polled for up to 30 seconds.
		for (long end = System.currentTimeMillis() + 30000; hits.get() < 2 && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		assertEquals(2, hits.get());

		// Same protocol class, now on the short path: its reply cannot be decoded and ends in
		// PARSE_ERROR.
		Recorder broken = new Recorder(activity);
		NetMsgSend.sendMsg(new NetMsg("short", EMsgLevel.normal, new HQZXProtocol("short", 1),
				ConnInfo.newConnectionInfoSockePost(202, "/test/short"), false, broken));
		broken.await();
		assertEquals(Recorder.PARSE_ERROR, broken.status);
	}

	@Test
	public void cookieSetForTheStationsDomainWithALeadingDotIsSentBack() throws Exception {
		final List<String> sessions = new ArrayList<String>();
		StandInServer.register(new FunctionHandler() {
			@Override
			public String[] paths() {
				return new String[] { "/test/session" };
			}

			@Override
			public Reply handle(Call call) throws Exception {
				// Records the sid cookie each request carries, which is null on the first request.
				sessions.add(call.cookies.get("sid"));
				// the value carries the Domain attribute into the Set-Cookie header
				return Reply.error(0, null).cookie("sid", "s1; Domain=." + StandInServer.HOST);
			}
		});
		// The first request receives a Set-Cookie whose Domain starts with a dot, and the second
		// must send sid=s1 back. Together they give "[null, s1]".
		for (int i = 0; i < 2; i++) {
			Recorder r = new Recorder(activity);
			NetMsgSend.sendMsg(new NetMsg("session", EMsgLevel.normal, new InitProtocol("session"),
					ConnInfo.newConnectionInfoSockePost(204, "/test/session"), false, r));
			r.await();
		}
		assertEquals("[null, s1]", sessions.toString());
	}

	@Test
	public void unknownFunctionGivesServerErrorThenStatus() throws Exception {
		InitProtocol ptl = new InitProtocol("x");
		Recorder r = new Recorder(activity);
		// A path that no handler serves ends in onServerError followed by status SERVER_ERROR, not
		// in a connection error.
		NetMsgSend.sendMsg(new NetMsg("x", EMsgLevel.normal, ptl, ConnInfo.newConnectionInfoSockePost(204, "/api/system/none"), false, r));
		r.await();
		assertEquals("[serverError, status]", r.calls.toString());
		assertEquals(Recorder.SERVER_ERROR, r.status);
	}
}
