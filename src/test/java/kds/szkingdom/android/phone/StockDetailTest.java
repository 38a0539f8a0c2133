package kds.szkingdom.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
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
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import custom.szkingdom2014.android.phone.R;

import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.sql.KdsMyfootprintSQLMgr;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;

import kds.fennovik.android.phone.util.BundleCustomKeyValue;
import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import kds.szkingdom.android.phone.activity.hq.HqShiChangActivityNew;
import standin.StandInServer;

/** The stock detail as a quote list opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockDetailTest {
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

	static void screenshot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File f = new File("target/screens/" + name + ".png");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** A ranking list row opens the detail of that stock, paging through the list's stocks. */
	private HQStockDataInfoFragmentActivity openFromList(String name) throws Exception {
		Bundle b = new Bundle();
		b.putString("Title", "沪深A股");
		b.putInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, 0);
		b.putInt("HQ_SHICHANG_MARKETID", 3);
		HqShiChangActivityNew list = Robolectric.buildActivity(HqShiChangActivityNew.class, new Intent().putExtras(b))
				.setup().resume().get();
		HangQingTabTest.waitFor(list, name);
		Intent detail = HangQingTabTest.click(list, name);
		assertEquals(HQStockDataInfoFragmentActivity.class.getName(), detail.getComponent().getClassName());
		return Robolectric.buildActivity(HQStockDataInfoFragmentActivity.class, detail).setup().get();
	}

	/** Opens the detail of the stocks given as a list row does: the list in StockCacheInfo, the row's position. */
	private HQStockDataInfoFragmentActivity open(int position, String[]... rows) {
		StockCacheInfo.clearCacheList();
		StockCacheInfo.saveListToCache(rows, new int[] { 0, 1, 2, 3 });
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HQStockDataInfoFragmentActivity.class).putExtra("HQ_POSITION", position);
		return Robolectric.buildActivity(HQStockDataInfoFragmentActivity.class, intent).setup().get();
	}

	@Test
	public void detailFromListRowPagesAddsUserStockAndLeavesFootprint() throws Exception {
		HQStockDataInfoFragmentActivity detail = openFromList("宁德时代");
		List<String> seen = HangQingTabTest.waitFor(detail, "宁德时代(300750)", "256.42", "买入", "卖出", "加自选", "更多");
		screenshot(detail, "detail");
		assertTrue(seen.contains("分时") && seen.contains("日K"));
		String[][] footprint = KdsMyfootprintSQLMgr.queryAll(detail);
		assertTrue(java.util.Arrays.deepToString(footprint).contains("300750"));

		HangQingTabTest.click(detail, "加自选");
		assertTrue(UserStockSQLMgr.isExistStock(detail, "300750", "1"));
		HangQingTabTest.waitFor(detail, "删自选");
		HangQingTabTest.click(detail, "删自选");
		assertFalse(UserStockSQLMgr.isExistStock(detail, "300750", "1"));

		StockCacheInfo next = StockCacheInfo.getCacheList().get(1);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.hq_vp_scrool);
		pager.setCurrentItem(1, true);
		for (int frame = 0; frame < 40; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.computeScroll();
		}
		HangQingTabTest.waitFor(detail, next.stockName + "(" + next.stockCode + ")");
	}

}
