package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.viewadapter.ZixunExpandableAdapter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;

/**
 * The older app's info browser (CsZiXun) and news list (ZixunCS) against the stand-in news server. No screen of the
 * older app names either; the host starts them by class.
 */
@RunWith(RobolectricTestRunner.class)
public class OldNewsqBrowseTest {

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

	/**
	 * Turns a TextView's text into a String, so header titles can be compared with adapter
	 * entries.
	 */
	static String title(TextView text) {
		return text.getText().toString();
	}

	@Test
	public void infoBrowserShowsEachGroupsEntriesOpensAnArticleStepsAndGoesBackToTheGroups() throws Exception {
		InitActivityTest.startLoggedIn();
		CsZiXunActivity page = Robolectric.buildActivity(CsZiXunActivity.class).setup().get();
		ExpandableListView groups = (ExpandableListView) page.findViewById(R.id.zixun_group_list);
		// The wait ends only when the adapter exists, no level request is pending and group 2 has
		// children, since the assertions below read groups 0 to 2.
		OldNewsCentreTest.waitFor(() -> page.expandAdapter != null && page.pendingLevels.isEmpty()
				&& page.expandAdapter.getChildrenCount(2) > 0);
		ZixunExpandableAdapter adapter = page.expandAdapter;
		assertEquals("N1", adapter.getGroup(0)[1]);
		assertTrue(adapter.getChild(1, 0)[1], adapter.getChild(1, 0)[1].startsWith("N2 资讯"));
		assertTrue(groups.isGroupExpanded(2) && groups.getVisibility() == View.VISIBLE);

		String first = adapter.getChild(1, 0)[1], second = adapter.getChild(1, 1)[1];
		// The child's packed position is turned into a flat list position because performItemClick
		// takes the position among visible rows, which shifts as groups expand.
		groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		TextView header = (TextView) page.findViewById(R.id.di);
		ListView list = (ListView) page.findViewById(R.id.tm);
		OldNewsCentreTest.waitFor(() -> header.getVisibility() == View.VISIBLE);
		assertEquals(first, title(header));
		// The row text is passed as the assertion message, so a failure shows what the list held.
		assertTrue(OldNewsCentreTest.row(list, 0), OldNewsCentreTest.row(list, 0).contains("的正文"));
		assertEquals(View.GONE, groups.getVisibility());

		page.findViewById(R.id.ph).performClick();
		// These two clicks step to the following entry; the header is polled because the new title
		// arrives with a server reply.
		page.findViewById(R.id.hN).performClick();
		OldNewsCentreTest.waitFor(() -> title(header).equals(second));
		assertEquals(second, title(header));

		// After going back, group 1 must still be expanded, so returning to the groups keeps their
		// expansion state.
		page.onBackKey();
		assertEquals(View.VISIBLE, groups.getVisibility());
		assertEquals(View.GONE, header.getVisibility());
		assertTrue(groups.isGroupExpanded(1));

		groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 0);
		// Level 1 is the list of a group's articles, and its row count must equal that group's
		// child count in the expandable adapter.
		OldNewsCentreTest.waitFor(() -> page.currentLevel.level == 1);
		assertTrue(OldNewsCentreTest.row(list, 0), OldNewsCentreTest.row(list, 0).startsWith("N3 资讯"));
		assertEquals(adapter.getChildrenCount(2), list.getAdapter().getCount());
	}

	@Test
	public void newsListOpensACategoryThenAnArticleAndRecordsEachEntryInTheFiveParallelListsRestartedWhenOneIsLost() throws Exception {
		InitActivityTest.startLoggedIn();
		// Removing these five keys makes the lists start empty, so the counts asserted below
		// depend only on this test's clicks.
		for (String key : new String[] { "CS_NEWS_KEY", "CS_NEWS_TITLE", "CS_NEWS_TYPE", "CS_NEWS_EXPAND", "CS_NEWS_COLOR" }) {
			PrefsStore.remove(key);
		}
		ZixunCSActivity page = Robolectric.buildActivity(ZixunCSActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.tm);
		// Three rows are the top-level categories, with N2 in the second.
		OldNewsCentreTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("N2", OldNewsCentreTest.row(list, 1));

		list.performItemClick(null, 1, 1);
		// The wait ends once row 0 is no longer N1, meaning the category's content has replaced
		// the top level.
		OldNewsCentreTest.waitFor(() -> !"N1".equals(OldNewsCentreTest.row(list, 0)));
		String article = OldNewsCentreTest.row(list, 0);
		assertTrue(article, article.startsWith("N2 资讯"));
		assertEquals(4, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		Intent next = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(ZixunContentActivity.class.getName(), next.getComponent().getClassName());
		// After two levels the lists run in parallel: the titles hold the category and then the
		// article, and XX_RESOURCE_KEY equals the key at index 1. The expand, color and type lists
		// each hold two entries, and the two colors differ.
		assertEquals(Arrays.asList("N2", article), PrefsStore.getStringArrayList("CS_NEWS_TITLE"));
		assertEquals(PrefsStore.getStringArrayList("CS_NEWS_KEY").get(1), PrefsStore.getString("XX_RESOURCE_KEY"));
		assertEquals(Arrays.asList("1", "2"), PrefsStore.getStringArrayList("CS_NEWS_EXPAND"));
		ArrayList<String> colors = PrefsStore.getStringArrayList("CS_NEWS_COLOR");
		assertTrue(colors.toString(), colors.size() == 2 && !colors.get(0).equals(colors.get(1)));
		assertEquals(2, PrefsStore.getStringArrayList("CS_NEWS_TYPE").size());

		// This button returns to the top level, shown again with three rows.
		page.findViewById(R.id.u).performClick();
		OldNewsCentreTest.waitFor(() -> "N1".equals(OldNewsCentreTest.row(list, 0)));
		assertEquals(3, list.getAdapter().getCount());

		// With a title put in the bundle before the click, the lists must start over, holding only
		// the clicked entry N1 and a single key.
		PrefsStore.bundle.putString("CS_NEWS_TITLE", article);
		list.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("N1"), PrefsStore.getStringArrayList("CS_NEWS_TITLE"));
		assertEquals(1, PrefsStore.getStringArrayList("CS_NEWS_KEY").size());
	}
}
