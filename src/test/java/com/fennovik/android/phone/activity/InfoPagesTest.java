/*
 * Asks HomeItemListActivity to navigate to index 4001 and checks that WebSiteViewActivity is
 * started. It then builds that activity from the same intent, with DialogState.siteUrl set, and
 * checks the URL its WebView loaded.
 */
package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.fennovik.android.phone.R;
import com.fennovik.common.data.state.DialogState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Info pages: the site page (4001) opens from another screen by its index and shows the site the system reply named. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

	@Test
	public void sitePageOpensByIndexAndLoadsTheSite() {
		HomeItemListActivity from = Robolectric.buildActivity(HomeItemListActivity.class).setup().get();
		from.navigate(4001, null, -1, false);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(WebSiteViewActivity.class.getName(), next.getComponent().getClassName());

		DialogState.siteUrl = "127.0.0.1:18600/site/";
		WebSiteViewActivity site = Robolectric.buildActivity(WebSiteViewActivity.class, next).setup().get();
		WebView web = (WebView) site.findViewById(R.id.ta);
		assertEquals("http://127.0.0.1:18600/site/", shadowOf(web).getLastLoadedUrl());
		DialogState.siteUrl = null;
	}
}
