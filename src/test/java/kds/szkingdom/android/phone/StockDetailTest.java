package kds.szkingdom.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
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
import android.view.View;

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

	@Test
	public void detailShowsHeaderMinuteChartAndBottomBar() throws Exception {
		HQStockDataInfoFragmentActivity detail = openFromList("宁德时代");
		List<String> seen = HangQingTabTest.waitFor(detail, "宁德时代(300750)", "加自选");
		screenshot(detail, "detail");
	}
}
