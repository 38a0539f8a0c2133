package kds.szkingdom.android.phone;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Intent;

import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;

import kds.szkingdom.android.phone.geguqiquan.GgQqActivity;
import kds.szkingdom.android.phone.geguqiquan.KdsGgqqDetailsActivity;
import standin.StandInServer;
import standin.data.OptionData;

/** The stock options: underlyings with their expiries, an underlying's T quote by expiry, the plain contract list (market 9). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class OptionChainTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Before
	public void setUp() {
		ServerInfoMgr.getInstance().loadFromResources(RuntimeEnvironment.getApplication());
		ServerInfo station = ServerInfoMgr.getInstance().getServerInfoList(204).get(0);
		for (int func : new int[] { 201, 202, 203, 204 }) {
			station.setServerType(func);
			ServerInfoMgr.getInstance().setDefaultServerInfo(station);
		}
	}

	@Test
	public void underlyingOpensItsTQuoteAndThePlainTabListsTheContracts() throws Exception {
		GgQqActivity options = Robolectric.buildActivity(GgQqActivity.class).setup().get();
		HangQingTabTest.waitFor(options, "上证50ETF", "沪深300ETF", "2.726");
		Intent next = HangQingTabTest.click(options, "上证50ETF");
		assertEquals(KdsGgqqDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(OptionData.expiries[1], next.getStringArrayExtra("ExpireDate")[1]);

		KdsGgqqDetailsActivity tQuote = Robolectric.buildActivity(KdsGgqqDetailsActivity.class, next).setup().get();
		String call = String.format(java.util.Locale.US, "%.4f", Math.round(OptionData.contracts.get(0)[0][0][0].zjcj * 10000) / 10000.0);
		HangQingTabTest.waitFor(tQuote, "2.6000", "2.6500", call);

		options.getActionBarTabSwitchMangger("KDS_HangQing").onClickItem(1);
		List<String> seen = HangQingTabTest.waitFor(options, OptionData.contracts.get(1)[1][4][1].name, OptionData.contracts.get(1)[1][4][0].name);
		assertEquals(-1, seen.indexOf("浦发银行"));
	}
}
