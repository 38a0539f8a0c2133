package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.MinuteCache;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.view.KLine;
import com.fennovik.common.android.base.record.BrowseRecordManager;
import com.fennovik.common.android.base.stock.StockDataMgr;
import com.fennovik.common.core.data.KLineData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;

/** The older app's stock detail (111) opened from a market list row, against the stand-in's quote and F10 data. */
@RunWith(RobolectricTestRunner.class)
public class OldHqDetailTest {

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

	static void waitUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && done.call()); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("no reply within 30 s", done.call());
	}

	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Lays the chart out and draws it (its drawing reads every series of its data). */
	static void draw(View chart, int width, int height) {
		draw(chart, width, height, new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
	}

	static void draw(View chart, int width, int height, Canvas canvas) {
		chart.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, width, height);
		chart.draw(canvas);
	}

	/** The texts the view draws on the baseline of the label, left to right. */
	static List<String> headerRow(View view, String label) {
		final TreeMap<Float, TreeMap<Float, String>> rows = new TreeMap<Float, TreeMap<Float, String>>();
		draw(view, 480, 80, new Canvas(Bitmap.createBitmap(480, 80, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (!rows.containsKey(y)) {
					rows.put(y, new TreeMap<Float, String>());
				}
				rows.get(y).put(x, text);
			}
		});
		for (TreeMap<Float, String> row : rows.values()) {
			if (row.containsValue(label)) {
				return new ArrayList<String>(row.values());
			}
		}
		return new ArrayList<String>();
	}

	/** Opens 贵州茅台's detail from the Shanghai A-share list, as a tap on its row does. */
	static HQStockDataInfoActivityNew openFromList() throws Exception {
		InitActivityTest.startLoggedIn();
		HQDaPanActivity from = Robolectric.buildActivity(HQDaPanActivity.class).setup().get();
		new HQZSListActivity.HQZSMarketItemListener(from).onClick(null, 0);
		final HQShiChangActivity list = Robolectric.buildActivity(HQShiChangActivity.class, shadowOf(from).getNextStartedActivity())
				.setup().get();
		OldMarketListTest.waitForRows(list, list.adapter);
		int row = OldMarketListTest.column(list.stockNames, 0).indexOf("贵州茅台");
		list.onItemClick(null, null, row, row);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(HQStockDataInfoActivityNew.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(HQStockDataInfoActivityNew.class, next).setup().get();
	}

	@Test
	public void listRowOpensTheDetailWithMinuteChartDealsKLineAndF10() throws Exception {
		MinuteCache.clear();
		final HQStockDataInfoActivityNew detail = openFromList();
		assertEquals("贵州茅台 600519", detail.titleText.getText().toString());

		// minute page: the quote and the day's minutes (the deals page is fed by the same reply)
		waitUntil(() -> MinuteCache.getLastTime("600519", 2) == 1500);
		assertEquals(0, detail.viewFlipper.getDisplayedChild());
		String deals = texts(detail.detailView);
		assertTrue(deals, deals.contains("最新 1495.20") && deals.contains("昨收 1502.00") && deals.startsWith("最新"));
		assertTrue(deals, deals.contains("15:00  1495.20"));
		// the header: open, high and low beside their labels
		assertEquals("[今:, 1500.00]", headerRow(detail.hqTitle, "今:").subList(0, 2).toString());
		assertEquals("[高:, 1512.50, 低:, 1488.00]", headerRow(detail.hqTitle, "高:").toString());

		// a fling turns to the K-line page, which asks for the day K-lines
		detail.viewFlipper.flip(true);
		assertEquals(1, detail.viewFlipper.getDisplayedChild());
		final Field data = KLine.class.getDeclaredField("stockData");
		data.setAccessible(true);
		waitUntil(() -> data.get(detail.kLineView) != null);
		assertEquals(30, ((KLineData) data.get(detail.kLineView)).count);
		draw(detail.kLineView, 480, 500);
		draw(detail.kLineLandscapeView, 800, 480);
		// a period tab (here the week line) asks for that period's bars
		final int dayBefore = ((KLineData) data.get(detail.kLineView)).dates[28];
		new HQStockDataInfoActivityNew.KLineListener(detail).onPeriodChanged((short) 769);
		waitUntil(() -> ((KLineData) data.get(detail.kLineView)).dates[28] != dayBefore);

		// the F10 page: its sections, then a section's text, and back to the sections
		detail.viewFlipper.setDisplayedChild(3);
		detail.refreshCurrentView();
		waitUntil(() -> detail.newsItem != null);
		assertEquals("公司概况", detail.newsItem.titles[0]);
		new HQStockDataInfoActivityNew.F10WebViewClient(detail).shouldOverrideUrlLoading(detail.webView, "http://0/");
		final TextView title = (TextView) detail.findViewById(R.id.tv_news_title);
		waitUntil(() -> detail.findViewById(R.id.ll_news_detail).getVisibility() == View.VISIBLE);
		assertEquals("公司概况", title.getText().toString());
		detail.onBackKey();
		assertEquals(3, detail.newsItem.count);
		assertEquals(View.GONE, detail.findViewById(R.id.ll_news_detail).getVisibility());
		assertTrue(BrowseRecordManager.getInstance().getCodes().startsWith("600519"));

		// the K-line page turned to landscape shows the landscape chart alone, and back
		detail.viewFlipper.setDisplayedChild(1);
		RuntimeEnvironment.setQualifiers("+land");
		detail.onConfigurationChanged(detail.getResources().getConfiguration());
		FrameLayout frame = (FrameLayout) detail.findViewById(R.id.fl_container);
		assertEquals(detail.kLineLandscapeView, frame.getChildAt(0));
		RuntimeEnvironment.setQualifiers("+port");
		detail.onConfigurationChanged(detail.getResources().getConfiguration());
		assertEquals(R.id.ll_portrait, frame.getChildAt(0).getId());

		// the menu's third item (明细) shows the deals page
		detail.contentView.findViewById(R.id.btn_title_menu).performClick();
		assertEquals("明细", MenuManager.getInstance().getTabNames()[2]);
		new HQStockDataInfoActivityNew.PopupItemListener(detail, null).onItemClick(null, null, 2, 2);
		assertEquals(2, detail.viewFlipper.getDisplayedChild());

		// the title's 自选 button adds the stock to the user's stocks, a second tap drops it
		View favourite = detail.contentView.findViewById(R.id.btn_title_action);
		favourite.performClick();
		assertTrue(StockDataMgr.getInstance().getStocks().contains("600519"));
		favourite.performClick();
		assertTrue(!StockDataMgr.getInstance().getStocks().contains("600519"));
	}

	/** The first detail screen (the one recently browsed stocks open by class) shows the stock's quote and minutes too. */
	@Test
	public void firstDetailScreenShowsTheStocksMinutesAndDeals() throws Exception {
		InitActivityTest.startLoggedIn();
		PrefsStore.putString("HQ_STOCKCODE", "000001");
		PrefsStore.putString("HQ_STOCKNAME", "平安银行");
		PrefsStore.sharedPrefs.putShort("HQ_MARKETID", (short) 1);
		PrefsStore.sharedPrefs.putShort("HQ_STOCKTYPE", (short) 1);
		final HQStockDataInfoActivity detail = Robolectric.buildActivity(HQStockDataInfoActivity.class).setup().get();
		assertEquals("平安银行 000001", detail.titleText.getText().toString());
		waitUntil(() -> texts(detail.detailView).contains("最新 11.97"));
		detail.viewFlipper.flip(true);
		final Field data = KLine.class.getDeclaredField("stockData");
		data.setAccessible(true);
		waitUntil(() -> data.get(detail.kLineView) != null);

		// its last page is F10: the sections, then a section's text
		detail.viewFlipper.setDisplayedChild(4);
		new HQStockDataInfoActivity.FlipListener(detail).onFlip(4);
		waitUntil(() -> detail.currentNewsInfo != null);
		new HQStockDataInfoActivity.PageWebViewClient(detail).shouldOverrideUrlLoading(detail.f10WebView, "2");
		waitUntil(() -> detail.detailLayout.getVisibility() == View.VISIBLE);
		assertEquals("财务数据", ((TextView) detail.findViewById(R.id.rM)).getText().toString());
	}

	/** An F10 section's text stays on the first detail screen while the clock's refresh ticks. */
	@Test
	public void firstDetailScreensF10TextStaysThroughTheTimedRefresh() throws Exception {
		InitActivityTest.startLoggedIn();
		PrefsStore.putString("HQ_STOCKCODE", "000001");
		PrefsStore.putString("HQ_STOCKNAME", "平安银行");
		PrefsStore.sharedPrefs.putShort("HQ_MARKETID", (short) 1);
		PrefsStore.sharedPrefs.putShort("HQ_STOCKTYPE", (short) 1);
		final HQStockDataInfoActivity detail = Robolectric.buildActivity(HQStockDataInfoActivity.class).setup().get();
		detail.viewFlipper.setDisplayedChild(4);
		new HQStockDataInfoActivity.FlipListener(detail).onFlip(4);
		waitUntil(() -> detail.currentNewsInfo != null);
		new HQStockDataInfoActivity.PageWebViewClient(detail).shouldOverrideUrlLoading(detail.f10WebView, "2");
		waitUntil(() -> detail.detailLayout.getVisibility() == View.VISIBLE);

		// two refresh periods go by on the clock
		ShadowLooper.idleMainLooper(2L * detail.getResources().getInteger(R.integer.hqDefaultRefreshTimes), TimeUnit.MILLISECONDS);
		waitUntil(() -> true);
		assertEquals(View.VISIBLE, detail.detailLayout.getVisibility());
		assertEquals("财务数据", ((TextView) detail.findViewById(R.id.rM)).getText().toString());
	}

	/** The title's next-stock button shows the next stock of the list the detail came from, as its own type (an index after a stock). */
	@Test
	public void nextStockButtonShowsTheNextStockAsItsType() throws Exception {
		InitActivityTest.startLoggedIn();
		KActivityMgr.stockList = new String[][] { { "贵州茅台", "600519", "", "2" }, { "上证指数", "999999", "", "2" } };
		KActivityMgr.stockIndex = 0;
		try {
			PrefsStore.putString("HQ_STOCKCODE", "600519");
			PrefsStore.putString("HQ_STOCKNAME", "贵州茅台");
			PrefsStore.sharedPrefs.putShort("HQ_MARKETID", (short) 2);
			PrefsStore.sharedPrefs.putShort("HQ_STOCKTYPE", (short) 1);
			HQStockDataInfoActivityNew detail = Robolectric.buildActivity(HQStockDataInfoActivityNew.class).setup().get();
			assertEquals(0, detail.displayType);
			detail.contentView.findViewById(R.id.btn_next_stock).performClick();
			HQStockDataInfoActivityNew next = Robolectric.buildActivity(HQStockDataInfoActivityNew.class,
					shadowOf(detail).getNextStartedActivity()).setup().get();
			assertEquals("上证指数 999999", next.titleText.getText().toString());
			assertEquals(1, next.displayType);
		} finally {
			KActivityMgr.stockList = null;
		}
	}
}
