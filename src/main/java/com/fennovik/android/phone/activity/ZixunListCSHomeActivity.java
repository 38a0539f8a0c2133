/*
 * Shows the same drill-down news list as ZixunListCSActivity for the home screen, with an
 * empty-view placeholder and slightly different holder bookkeeping. loadData builds the root
 * holder inline and pushes it. Item clicks either request a level or queue a row and request an
 * article, and the two callbacks refill the shown holder or open one below. Here onBackKey polls
 * every holder, root included, so below() pushes the current holder again whenever the stack has
 * run empty. step() reads the list under an article from the stack's top.
 */
package com.fennovik.android.phone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.ActivityNavigator;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.android.phone.view.ViewStyles;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.request.ParamEncoder;
import com.fennovik.common.protocol.request.news.NewsRequests;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.ui.MessageHelper;

import java.util.Arrays;
import java.util.LinkedList;

public class ZixunListCSHomeActivity extends HomeBaseActivity{
	static final int viewStyleFirst = ViewStyles.FIRST, viewStyleSecond = ViewStyles.SECOND,
			viewStyleThird = ViewStyles.THIRD, viewStyleFourth = ViewStyles.FOURTH,
			viewStyleFifth = ViewStyles.FIFTH, viewStyleSixth = ViewStyles.SIXTH,
			viewStyleSeventh = ViewStyles.SEVENTH, viewStyleEighth = ViewStyles.EIGHTH,
			viewStyleNinth = ViewStyles.NINTH;

	public ZixunListCSHomeActivity() {
		hideHeader();
		setBottomEnabled(false);
	}

	/**
	 * Holders to go back to, newest first. Back removes the root as well, so the stack can be
	 * empty while the root is shown.
	 */
	LinkedList holderStack = new LinkedList();
	/**
	 * Row positions of article requests in flight; HomeContentCallback polls one for each reply.
	 */
	private LinkedList pendingHolders = new LinkedList();
	private LayoutInflater layoutInflater;

	HomeLevelHolder currentHolder = null;

	@Override
	protected final int getFallbackLayoutId() {
		// Android only honours requestWindowFeature before the content view is set, so this relies
		// on the layout id being asked for first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		return R.layout.zixun_list;
	}

	private HomeItemClickListener itemClickListener = new HomeItemClickListener(this, (byte) 0);
	private View emptyView;
	private LinearLayout bottomBar;
	private TextView headerText;
	private View loadingView;

	@Override
	public final void navigate(int toIndex, Bundle extras, int requestCode,
			boolean newStack) {
		
	}

	@Override
	protected final void setHeaderVisible(boolean headerVisibility) {
		// Ignores the argument and always hides the header.
		super.setHeaderVisible(false);
	}

	@Override
	protected final void initView() {
	}

	private HomeLevelHolder rootHolder;

	@Override
	protected final void loadData() {
		layoutInflater = getLayoutInflater();

		showLoading(this);
		// Root request with the encoded pair ("0", "0") and a fixed tag; HomeLevelCallback fills
		// the root in place.
		RequestDispatcher.dispatch(NewsRequests.levelRequest(
				ParamEncoder.encode("0", "0"),
				AppConfig.infoServer, 0, levelCallback,
				"zixun_level_root_0", 3));
		// Built like newHolder(), but it looks up level_list itself. newHolder() later copies that
		// ListView from rootHolder, so this must run first.
		rootHolder = new HomeLevelHolder((byte) 0);
		rootHolder.data = new String[0][0];
		rootHolder.adapter = new HomeLevelAdapter(this, this, (byte) 0);
		rootHolder.listView = (ListView) findViewById(R.id.level_list);
		headerText = (TextView) findViewById(R.id.level_header);
		loadingView = findViewById(R.id.level_loading);
		rootHolder.listView.setOnItemClickListener(itemClickListener);
		rootHolder.listView.setAdapter(rootHolder.adapter);
		rootHolder.level = 0;
		currentHolder = rootHolder;
		holderStack.addFirst(currentHolder);
		currentHolder.adapter.notifyDataSetChanged();
		this.bottomBar = (LinearLayout) findViewById(R.id.page_bar);
		Button prevButton = (Button) bottomBar.findViewById(R.id.prev_page);
		Button nextButton = (Button) bottomBar.findViewById(R.id.next_page);
		// The empty view starts shown and is hidden by HomeLevelCallback once the root reply has
		// rows.
		emptyView = findViewById(R.id.empty_view);
		emptyView.setVisibility(View.VISIBLE);
		prevButton.setOnClickListener(new HomePrevClickListener(this));
		nextButton.setOnClickListener(new HomeNextClickListener(this));
	}

	private HomeLevelCallback levelCallback = new HomeLevelCallback(this, this);
	int pageCount = 5;
	private HomeContentCallback contentCallback = new HomeContentCallback(this, this);

	@Override
	public final void onBackKey() {
		// At the root, back navigates through ActivityNavigator. Deeper, the views that only
		// article pages use are hidden and the last pushed holder comes back.
		if (currentHolder.level == 0) {
			ActivityNavigator.navigateBack(this);
		} else {
			bottomBar.setVisibility(View.GONE);
			headerText.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			// Every back polls, the root included. Trace: root, level 1, then an article gives
			// [level1, root]. Back shows level1 and leaves [root]; back shows the root and leaves
			// []; the next below() sees the empty stack and pushes the root again.
			currentHolder = (HomeLevelHolder) holderStack.poll();
			currentHolder.adapter.setData(currentHolder.data);
			currentHolder.listView.setAdapter(currentHolder.adapter);
			currentHolder.adapter.notifyDataSetChanged();
			return;
		}
	}

	@Override
	protected void onPause() {
		MessageHelper.reset();
		super.onPause();
	}

	@Override
	protected void onResume() {
		MessageHelper.reset();
		super.onResume();
	}

	/** One level's rows, adapter and depth on the shared list; a content page also keeps the parent row it shows. */
	static final class HomeLevelHolder {
		String[][] data;
		HomeLevelAdapter adapter;
		ListView listView;
		int level;
		/**
		 * For an article, its position in the parent list; otherwise -1, which lets item clicks
		 * through.
		 */
		int row = -1;

		HomeLevelHolder(byte unused) {
		}
	}

	/**
	 * Adds nothing to ZixunListActivity.LevelAdapter; the byte argument is ignored.
	 */
	static final class HomeLevelAdapter extends ZixunListActivity.LevelAdapter {
		HomeLevelAdapter(ZixunListCSHomeActivity activity, ZixunListCSHomeActivity owner, byte unused) {
			super(activity, owner);
		}
	}

	/** A new level (or content page) below the one shown: the shown one is kept for back, the root only once. */
	static HomeLevelHolder below(ZixunListCSHomeActivity activity, String[][] rows) {
		// newHolder() shares rootHolder's ListView and leaves the level at 0; the real level is
		// set just below.
		HomeLevelHolder holder = activity.newHolder();
		// A deeper holder is always pushed. The root is pushed only when the stack is empty, which
		// happens after back has polled it; otherwise it is still there from loadData.
		if (activity.currentHolder.level > 0 || activity.holderStack.isEmpty()) {
			activity.holderStack.addFirst(activity.currentHolder);
		}
		holder.level = activity.currentHolder.level + 1;
		activity.currentHolder = holder;
		show(activity, rows);
		return holder;
	}

	static void show(ZixunListCSHomeActivity activity, String[][] rows) {
		activity.currentHolder.data = rows;
		activity.currentHolder.adapter.setData(rows);
		activity.currentHolder.listView.setAdapter(activity.currentHolder.adapter);
		activity.currentHolder.adapter.notifyDataSetChanged();
	}

	/** A level entry opens its level; an article its content. */
	static final class HomeItemClickListener implements AdapterView.OnItemClickListener {
		private final ZixunListCSHomeActivity activity;

		HomeItemClickListener(ZixunListCSHomeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// On an article page the rows are text lines, so clicks are ignored.
			if (activity.currentHolder.row >= 0) {
				return;
			}
			String[] row = activity.currentHolder.data[position];
			// Field 0 is the id sent with the request; field 2 equal to "1" marks a level entry.
			if ("1".equals(row[2])) {
				activity.requestLevel(row[0], activity.currentHolder.level + 1);
			} else {
				// Queued before the request, so HomeContentCallback can record this position.
				activity.pendingHolders.add(position);
				activity.requestContent(row[0]);
			}
		}
	}

	/** A level's entries: the root's first reply fills the root, later ones open below. */
	static final class HomeLevelCallback extends RequestCallback<ZixunListCSHomeActivity> {
		HomeLevelCallback(ZixunListCSHomeActivity activity, ZixunListCSHomeActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A server error shows its message and changes nothing on screen.
			if (ptl.serverErrCode != 0) {
				MessageHelper.showMessage(owner, ptl.serverMsg);
				return;
			}
			String[][] rows = NewsRequests.rows(ptl);
			// Only the root's first reply is shown in place; every later reply opens a holder
			// below.
			if (owner.currentHolder.level == 0 && owner.currentHolder.data.length == 0) {
				show(owner, rows);
				// Example: a root reply with 0 rows keeps the empty view; one with 3 rows hides
				// it.
				owner.emptyView.setVisibility(rows.length == 0 ? View.VISIBLE : View.GONE);
			} else {
				below(owner, rows);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** An article: its title over its lines, with the page bar to step through its list's articles. */
	static final class HomeContentCallback extends RequestCallback<ZixunListCSHomeActivity> {
		HomeContentCallback(ZixunListCSHomeActivity activity, ZixunListCSHomeActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// The queue is polled before the error check, so a failed reply still uses up its row.
			// An empty queue gives 0.
			int row = owner.pendingHolders.isEmpty() ? 0 : (Integer) owner.pendingHolders.poll();
			if (ptl.serverErrCode != 0) {
				MessageHelper.showMessage(owner, ptl.serverMsg);
				return;
			}
			String[][] rows = NewsRequests.rows(ptl);
			// The first row is the title. Dropping it from 4 rows leaves rows 1 to 3; 0 rows give
			// an empty copy.
			String[][] lines = Arrays.copyOfRange(rows, Math.min(1, rows.length), rows.length);
			// An article already on screen is replaced in place; from a list, a new holder opens
			// below.
			if (owner.currentHolder.row >= 0) {
				show(owner, lines);
			} else {
				below(owner, lines);
			}
			// Set after below(), so the row lands on the article holder.
			owner.currentHolder.row = row;
			owner.headerText.setText(rows.length > 0 ? rows[0][1] : "");
			owner.headerText.setVisibility(View.VISIBLE);
			owner.bottomBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The article before (-1) or after (1) the one shown in its list, when that entry is an article too. */
	static void step(ZixunListCSHomeActivity activity, int by) {
		// The list under the article is the stack's top, including the root that below()
		// re-pushed.
		HomeLevelHolder list = (HomeLevelHolder) (activity.holderStack.isEmpty() ? null : activity.holderStack.peek());
		int next = activity.currentHolder.row + by;
		// Stops off an article page, past either end, or at a level entry. Example: row 0 with by
		// -1 gives -1 and stops.
		if (activity.currentHolder.row < 0 || list == null || next < 0 || next >= list.data.length || "1".equals(list.data[next][2])) {
			return;
		}
		// Queued like a click, so the reply sets row to next.
		activity.pendingHolders.add(next);
		activity.requestContent(list.data[next][0]);
	}

	static final class HomePrevClickListener implements View.OnClickListener {
		private final ZixunListCSHomeActivity activity;

		HomePrevClickListener(ZixunListCSHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			step(activity, -1);
		}
	}

	static final class HomeNextClickListener implements View.OnClickListener {
		private final ZixunListCSHomeActivity activity;

		HomeNextClickListener(ZixunListCSHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			step(activity, 1);
		}
	}

	/** A holder on the shared list, as the root's. */
	final HomeLevelHolder newHolder() {
		// Each holder gets its own empty adapter. The ListView comes from rootHolder, so loadData
		// must have run first.
		HomeLevelHolder holder = new HomeLevelHolder((byte) 0);
		holder.data = new String[0][0];
		holder.adapter = new HomeLevelAdapter(this, this, (byte) 0);
		holder.listView = rootHolder.listView;
		return holder;
	}

	private void requestLevel(String key, int level) {
		showLoading(this);
		// The tag depends only on depth, e.g. level 2 gives "zixun_level_2"; the reply goes to
		// HomeLevelCallback.
		RequestDispatcher.dispatch(NewsRequests.levelRequest(key, AppConfig.infoServer, 0, levelCallback,
				String.format("%s_%s", "zixun_level", Integer.valueOf(level)), 1));
	}

	private void requestContent(String key) {
		showLoading(this);
		// The tag carries the key, e.g. "zixun_content_42"; the reply goes to HomeContentCallback.
		RequestDispatcher.dispatch(NewsRequests.contentRequest(key, AppConfig.infoServer, 0, contentCallback,
				String.format("zixun_content_%s", key), 1));
	}
}
