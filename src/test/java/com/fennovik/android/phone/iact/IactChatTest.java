/*
 * Tests the customer chat against StandInServer. It covers logging in with trade account 10001,
 * listing the agents, chatting with one of them, and counting and noticing new messages. Chat
 * state lives in static fields: IACTAccounts holds the customer id, the agent arrays and the
 * selected index count, and IACTManager holds the login and unread counts. Each test therefore
 * logs out or resets that state itself, and TradeData.reset() runs before each test. inFront fakes
 * the running task so that code checking the foreground screen sees the chat or the agent list.
 */
package com.fennovik.android.phone.iact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.iact.activity.IACTChatActivity;
import com.fennovik.android.phone.iact.activity.IACTHomeActivity;
import com.fennovik.android.phone.iact.activity.IACTLoginActivity;
import com.fennovik.android.phone.iact.db.ChatStore;
import com.fennovik.android.phone.iact.model.ChatMessage;
import com.fennovik.android.phone.receiver.IACTBroadcastReceiver;
import com.fennovik.android.phone.request.IACTRequest;
import com.fennovik.android.phone.viewadapter.IACTEmojiGridViewAdapter;

import kds.fennovik.modeinit.android.phone.KdsHost;
import kds.szkingdom.wo.android.util.IACTAccounts;
import standin.StandInServer;
import standin.data.IactData;
import standin.trade.TradeData;

/** The customer chat: log in with the trade account, the agents, chat with an agent, the new-message notice. */
@RunWith(RobolectricTestRunner.class)
public class IactChatTest {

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
	public void reset() {
		// Puts the trade data back to its starting values so that account 10001 logs in the same
		// way in every test.
		TradeData.reset();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Places a single running task whose top and base activity are the given screen in the shadow
	 * ActivityManager. Code that checks which screen is in front then sees that screen.
	 */
	private static void inFront(Class<?> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app(), screen);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * Same polling as in the other tests, about 30 seconds at most. It idles the main looper once
	 * more after the loop so that work posted by the last reply is applied before the assertions.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && done.getAsBoolean()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Builds a fresh row view through the adapter, with no view to reuse, and reads the text of
	 * one child. The list does not need to be laid out for this.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Sends a pull-down gesture: a press at y 5, a move by half the view's height and a release
	 * there. For a view 400 pixels high, the finger goes from y 5 to y 205. The tests send it to
	 * mZ and then wait for the reply's rows to appear.
	 */
	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 5 + view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 5 + view.getHeight() / 2f, 0));
	}

	@Test
	public void loginListsTheAgentsAndChatsWithOne() throws Exception {
		IACTLoginActivity login = Robolectric.buildActivity(IACTLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.gA)).setText("10001");
		((EditText) login.findViewById(R.id.fp)).setText("000000");
		login.findViewById(R.id.bU).performClick();
		// The first password is wrong, so the waitFor condition is only that some toast has
		// appeared.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(IACTManager.getInstance().isLogin());

		((EditText) login.findViewById(R.id.fp)).setText("111111");
		login.findViewById(R.id.bU).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(IACTHomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(IACTManager.getInstance().isLogin());
		// The KH id that the chat uses is set from the trade login of account 10001.
		assertEquals("KH10001", IACTAccounts.sIactKHID);

		IACTHomeActivity home = Robolectric.buildActivity(IACTHomeActivity.class, next).setup().get();
		ListView agents = (ListView) home.findViewById(R.id.mF);
		// The agent list is read only after sAgentID_online_s is filled.
		waitFor(() -> IACTAccounts.sAgentID_online_s != null);
		assertEquals(3, agents.getAdapter().getCount());
		assertEquals("李强", text(agents, 1, R.id.qf));
		assertEquals(" 电话:  13900001111", text(agents, 1, R.id.qe));
		agents.performItemClick(null, 1, 1);
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(IACTChatActivity.class.getName(), next.getComponent().getClassName());
		// Clicking list position 1 stores 1 in IACTAccounts.count, the index of the agent chatted
		// with. Here that agent is 李强, whose messages go to agent id A02.
		assertEquals(1, IACTAccounts.count);

		IACTChatActivity chat = Robolectric.buildActivity(IACTChatActivity.class, next).setup().get();
		// Done after the chat is built, so the unread and notice code sees the chat in front.
		inFront(IACTChatActivity.class);
		ListView messages = (ListView) chat.findViewById(R.id.mE);
		assertEquals("客户经理 - 李强", ((TextView) chat.findViewById(R.id.rC)).getText().toString());
		// The only message present before anything is sent is the welcome line.
		assertEquals("the welcome line", 1, messages.getAdapter().getCount());

		// The footer: an emoji goes in as its marker, the more panel leads to the common phrases.
		EditText input = (EditText) chat.findViewById(R.id.fR);
		((CompoundButton) chat.findViewById(R.id.aN)).setChecked(true);
		GridView emoji = (GridView) chat.findViewById(R.id.is);
		emoji.performItemClick(emoji.getAdapter().getView(2, null, emoji), 2, 2);
		// Emoji cell 2 inserts its marker "\<3>" into the input rather than a picture.
		assertEquals("\\<3>", input.getText().toString());
		// Reuses the view from cell 0 as the convert view for cell 2. The holder name must change
		// to kds_emoji_3, so a recycled cell does not keep its old emoji.
		View recycled = emoji.getAdapter().getView(2, emoji.getAdapter().getView(0, null, emoji), emoji);
		assertEquals("a recycled cell takes its own emoji", "kds_emoji_3", ((IACTEmojiGridViewAdapter.EmojiViewHolder) recycled.getTag()).name);
		((CompoundButton) chat.findViewById(R.id.bc)).setChecked(true);
		// Checking the more toggle removes the emoji grid from the view tree, and the more grid
		// takes its place.
		assertNull(chat.findViewById(R.id.is));
		GridView more = (GridView) chat.findViewById(R.id.it);
		more.performItemClick(null, 0, 0);
		ListView phrases = (ListView) chat.findViewById(R.id.mG);
		// More item 0 opens the common phrases. Phrase 1 is appended after the emoji that is
		// already in the input.
		phrases.performItemClick(null, 1, 1);
		assertEquals("\\<3>谢谢", input.getText().toString());
		chat.findViewById(R.id.af).performClick();
		assertEquals("", input.getText().toString());
		((CompoundButton) chat.findViewById(R.id.bc)).setChecked(false);
		// Unchecking the more toggle hides the lI panel.
		assertEquals(View.GONE, chat.findViewById(R.id.lI).getVisibility());

		((EditText) chat.findViewById(R.id.fR)).setText("我想开通创业板");
		chat.findViewById(R.id.bz).performClick();
		waitFor(() -> messages.getAdapter().getCount() == 2);
		assertEquals("我想开通创业板", text(messages, 1, R.id.rI));
		assertEquals("", ((EditText) chat.findViewById(R.id.fR)).getText().toString());
		// The last message stored in IactData is the one just sent, tied to agent A02 and marked
		// as coming from the customer.
		IactData.Message sent = IactData.messages.get(IactData.messages.size() - 1);
		assertEquals("A02", sent.agent);
		assertTrue(sent.fromCustomer);

		// Adds an agent message on the server side. The client sees it only after the pull gesture
		// asks for new messages.
		IactData.add("KH10001", "A02", "好的\\<3>请带上身份证", false);
		pull(chat.findViewById(R.id.mZ));
		waitFor(() -> messages.getAdapter().getCount() == 3);
		assertEquals("好的\\<3>请带上身份证", text(messages, 2, R.id.rG));
		Spanned shown = (Spanned) ((TextView) messages.getAdapter().getView(2, null, messages).findViewById(R.id.rG)).getText();
		assertEquals("the emoji marker is drawn", 1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
		// The unread count is keyed by service id. Id "2" is A02's, and it stays 0 because that
		// chat is open in front.
		assertEquals("read while chatting", 0, IACTManager.getInstance().getUnreadCount("2"));
		// Logs out so that the static login state does not carry over into the next test.
		IACTManager.getInstance().logout();
	}

	@Test
	public void anAgentMessageWithALessThanSignBeforeAnEmojiShows() throws Exception {
		IACTLoginActivity login = Robolectric.buildActivity(IACTLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.gA)).setText("10001");
		((EditText) login.findViewById(R.id.fp)).setText("111111");
		login.findViewById(R.id.bU).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		IACTHomeActivity home = Robolectric.buildActivity(IACTHomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		waitFor(() -> IACTAccounts.sAgentID_online_s != null);
		((ListView) home.findViewById(R.id.mF)).performItemClick(null, 1, 1);
		IACTChatActivity chat = Robolectric.buildActivity(IACTChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		inFront(IACTChatActivity.class);
		ListView messages = (ListView) chat.findViewById(R.id.mE);

		// A "<" appears before a real "\<3>" marker. The displayed text must keep the "<" as plain
		// text, and only the marker may become an image.
		String text = "市盈率<20的股票\\<3>可关注";
		IactData.add("KH10001", "A02", text, false);
		pull(chat.findViewById(R.id.mZ));
		// Waits until the stored conversation and the list hold the same number of rows, and until
		// the last stored message is this text. Comparing counts avoids a fixed row number,
		// because earlier tests may have left messages in the conversation.
		waitFor(() -> {
			List<ChatMessage> rows = IACTManager.getInstance().getChatMessages(IACTAccounts.count);
			return rows.size() == messages.getAdapter().getCount() && text.equals(rows.get(rows.size() - 1).getContent());
		});
		Spanned shown = (Spanned) ((TextView) messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages).findViewById(R.id.rG)).getText();
		assertEquals(text, shown.toString());
		ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		// The single image span covers exactly the four characters of the marker, not the "<20"
		// before it.
		assertEquals("\\<3>", shown.subSequence(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])).toString());
		IACTManager.getInstance().logout();
		ChatStore.conversation("KH10001", "A02").clear(); // the next chat with 李强 starts from its welcome line
	}

	@Test
	public void theOffWorkNoticeShowsOnlyInTheChatOfAnAgentOffLine() throws Exception {
		// Runs the same login and chat twice: first with A01 online, then with A01 removed from
		// IactData.online.
		for (boolean online : new boolean[] { true, false }) {
			if (!online) {
				IactData.online.remove("A01");
			}
			IACTLoginActivity login = Robolectric.buildActivity(IACTLoginActivity.class).setup().get();
			((EditText) login.findViewById(R.id.gA)).setText("10001");
			((EditText) login.findViewById(R.id.fp)).setText("111111");
			login.findViewById(R.id.bU).performClick();
			waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
			// Index 0 selects the first agent, A01, without going through the agent list.
			IACTAccounts.count = 0;
			int shown = ShadowToast.shownToastCount();
			Robolectric.buildActivity(IACTChatActivity.class).setup();
			// Building the chat adds exactly one toast when A01 is off line and none when A01 is
			// online.
			assertEquals(online ? shown : shown + 1, ShadowToast.shownToastCount());
			IACTManager.getInstance().logout();
			// Puts A01 back online and logs out, so that the second pass and later tests start
			// from the same state.
			IactData.online.add("A01");
		}
		assertEquals("营业部客服下班了，请在工作日9:00-17:00留言", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newMessagesAreCountedAndNoticedOutsideTheirChat() {
		// Sets the chat state directly instead of logging in. Index 1 marks A02 as the agent being
		// chatted with, and service ids "0" and "2" pair with A01 and A02.
		IACTAccounts.sIactKHID = "KH10001";
		IACTAccounts.sAgentID_s = new String[] { "A01", "A02" };
		IACTAccounts.sAgentName_s = new String[] { "王敏", "李强" };
		IACTAccounts.sServiceID_s = new String[] { "0", "2" };
		IACTAccounts.count = 1;
		IACTManager.getInstance().setLogin(true);
		// Two messages from A01 and one from A02.
		IACTRequestUpdates updates = new IACTRequestUpdates(new String[] { "A01", "A01", "A02" });

		inFront(IACTChatActivity.class);
		// With the chat in front, the two A01 messages count as unread under service "0". The A02
		// message is read because its chat is open.
		IACTManager.getInstance().receive(app(), updates.msg);
		ShadowLooper.idleMainLooper();
		assertEquals(2, IACTManager.getInstance().getUnreadCount("0"));
		assertEquals("the open chat's messages are read", 0, IACTManager.getInstance().getUnreadCount("2"));
		assertEquals(2, ChatStore.queryUnreadSummary(app(), "KH10001", null)[0][0]);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		// Notification 1 sums the unread messages as one contact sending two messages, and its
		// intent opens the agent list.
		assertEquals("1位联系人发来2条消息", shadowOf(n).getContentText());
		assertEquals(IACTHomeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		nm.cancelAll();
		inFront(IACTHomeActivity.class);
		app().sendBroadcast(new Intent("ACTION_IACT_CHAT_MSG").setPackage(app().getPackageName()).putExtra("all_people", 1).putExtra("all_count", 2));
		ShadowLooper.idleMainLooper();
		// With the agent list in front, the broadcast raises no notification, because the list
		// itself shows the counts.
		assertNull("the agent list shows them", shadowOf(nm).getNotification(1));

		inFront(IACTChatActivity.class);
		app().sendBroadcast(new Intent("ACTION_IACT_CHAT_MSG").setPackage(app().getPackageName()).putExtra("isChatting", true));
		ShadowLooper.idleMainLooper();
		// A broadcast flagged isChatting, with the chat in front, raises no notification either.
		assertNull("from the agent being chatted with", shadowOf(nm).getNotification(1));

		// The logout broadcast clears the login and tells the user that the account may be logged
		// in elsewhere.
		new IACTBroadcastReceiver().onReceive(app(), new Intent("ACTION_IACT_LOGOUT"));
		assertFalse(IACTManager.getInstance().isLogin());
		assertEquals("该账号可能在别处登录，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	/** Three agent messages as the updates reply gives them. */
	static final class IACTRequestUpdates {
		/**
		 * Builds an updates reply by hand. msg.count comes from the agents array, while contents
		 * and times always hold three entries each, so the one caller passes three agent ids that
		 * line up with them. The stamp is fixed at "3".
		 */
		final IACTRequest.Updates msg = new IACTRequest.Updates("iact_updates");

		IACTRequestUpdates(String[] agents) {
			msg.count = agents.length;
			msg.agentIds = agents;
			msg.contents = new String[] { "a", "b", "c" };
			msg.times = new String[] { "t1", "t2", "t3" };
			msg.stamp = "3";
		}
	}
}
