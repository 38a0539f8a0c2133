package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The older app's news centre screens, each from where the app reaches it, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class OldNewsCentreTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void newsCentreWalksMenuListAndArticleAndGoesBack() throws Exception {
		PrefsStore.remove("XX_RESOURCE_KEY");
		ZixunWebViewActivity page = (ZixunWebViewActivity) OldInfoPagesTest.open(4000, ZixunWebViewActivity.class);
		WebView web = (WebView) page.findViewById(R.id.ta);
		String menu = OldInfoPagesTest.shownAfter(web, null);
		assertTrue(menu, menu.contains("N1") && menu.contains("N3"));

		ZixunWebViewActivity.NewsWebViewClient links = new ZixunWebViewActivity.NewsWebViewClient(page);
		assertTrue(links.shouldOverrideUrlLoading(web, "http://1/"));
		String list = OldInfoPagesTest.shownAfter(web, menu);
		assertTrue(list, list.contains("N2 资讯") && !list.contains("N1 资讯"));

		assertTrue(links.shouldOverrideUrlLoading(web, "http://0/"));
		String article = OldInfoPagesTest.shownAfter(web, list);
		assertTrue(article, article.contains("的正文"));
		assertTrue(((android.widget.TextView) page.findViewById(R.id.rM)).getText().toString().startsWith("N2 资讯"));
		assertTrue("a link past the page's entries is the WebView's", !links.shouldOverrideUrlLoading(web, "http://9/"));

		page.onBackKey();
		assertEquals(list, OldInfoPagesTest.shownAfter(web, article));
		page.onBackKey();
		assertEquals(menu, OldInfoPagesTest.shownAfter(web, list));
	}
}
