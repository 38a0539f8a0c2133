/*
 * Shows news as a drill-down list on one shared ListView: levels of entries and, at the bottom, an
 * article's lines with a page bar. loadData asks for the root level and pushes the root holder
 * onto holderStack. A click on an entry whose field 2 is "1" asks for the next level; any other
 * click queues its row in pendingHolders and asks for the article. The two callbacks either refill
 * the shown holder or open one below through below(), which keeps the list left behind on
 * holderStack. onBackKey and the prev/next buttons in step() read that list.
 */
package com.fennovik.android.phone.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.model.MenuManager;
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

public class ZixunListCSActivity extends KdsBaseActivity {
	
	static final int viewStyleFirst = ViewStyles.FIRST, viewStyleSecond = ViewStyles.SECOND,
			viewStyleThird = ViewStyles.THIRD, viewStyleFourth = ViewStyles.FOURTH,
			viewStyleFifth = ViewStyles.FIFTH, viewStyleSixth = ViewStyles.SIXTH,
			viewStyleSeventh = ViewStyles.SEVENTH, viewStyleEighth = ViewStyles.EIGHTH,
			viewStyleNinth = ViewStyles.NINTH;
	/**
	 * Holders to return to, newest first. The root is added once in loadData and stays at the
	 * bottom, since onBackKey only peeks it. A level holder is pushed by below() when it is left
	 * for a deeper one.
	 */
	LinkedList holderStack = new LinkedList();
	/**
	 * Row positions of article requests in flight, in request order. ContentCallback takes the
	 * oldest one for each reply, so the shown article knows its place in its list for prev/next.
	 */
	LinkedList pendingHolders = new LinkedList();
	private LayoutInflater layoutInflater;
	
	private View titleBarView;
	
	/**
	 * The holder whose rows are on screen. It is null until loadData runs, and its level 0 means
	 * back leaves the activity.
	 */
	LevelHolder currentHolder = null;
	
	public ZixunListCSActivity() {
		hideHeader();
	}
	
	/**
	 * Builds a holder with no rows and a fresh adapter on the one level_list ListView, so every
	 * holder shares the same view and showing one means swapping its adapter in. It also looks up
	 * the header and loading views again on each call and records the new holder in levelHolder.
	 * The level argument is stored, but below() overwrites it with the parent's depth plus one.
	 */
	private LevelHolder createHolder(int level) {
		this.levelHolder = new LevelHolder((byte) 0);
		
		levelHolder.data = new String[0][0];
		levelHolder.adapter = new LevelAdapter(this, this, (byte) 0);
		levelHolder.listView = (ListView) findViewById(R.id.level_list);
		headerText = (TextView) findViewById(R.id.level_header);
		loadingView = findViewById(R.id.level_loading);
		levelHolder.listView.setOnItemClickListener(itemClickListener);
		levelHolder.listView.setAdapter(levelHolder.adapter);
		levelHolder.level = level;
		return levelHolder;
	}
	
	LinearLayout bottomBar;
	TextView headerText;
	View loadingView;
	
	private LevelHolder levelHolder;
	
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.zixun_list;
	}
	
	private ItemClickListener2 itemClickListener = new ItemClickListener2(this, (byte) 0);
	
	@Override
	protected final void onPopupReady(CallbackRegistry callbackregistry) {
		callbackregistry.register(new ContentLoadCallback(this, callbackregistry));
	}
	
	@Override
	protected final void setHeaderVisible(boolean visible) {
		// Ignores the argument and always hides the header.
		super.setHeaderVisible(false);
	}
	
	@Override
	protected final void initView() {
		super.initView();
		// The title bar is inflated once, against the decor view only for its layout params
		// (attach is false), and reused by later calls; setTitleView still runs every time.
		if (this.titleBarView == null) {
			ViewGroup decorView = (ViewGroup) this.getWindow()
					.getDecorView();
			this.titleBarView = this.getLayoutInflater().inflate(
					R.layout.title_bar, decorView, false);
			this.titleBarView.findViewById(R.id.title_back_button)
					.setOnClickListener(new BackClickListener2(this));
			this.titleBarView.findViewById(R.id.title_right_button)
					.setOnClickListener(new CloseClickListener(this));
		}
		this.setTitleView(this.titleBarView);
	}
	
	@Override
	protected final void loadData() {
		super.loadData();
		this.layoutInflater = this.getLayoutInflater();
		
		// Loading stays shown until LevelCallback.onShowStatus dismisses it.
		showLoading(this);
		// The root request uses the encoded pair ("0", "0") as its key and a fixed cache tag. Its
		// reply lands in LevelCallback, which fills the root in place because the root is still
		// level 0 with no rows.
		RequestDispatcher.dispatch(NewsRequests.levelRequest(
				ParamEncoder.encode("0", "0"),
				AppConfig.infoServer, 0, levelCallback,
				"zixun_level_root_0", 3));
		// LevelCallback reads currentHolder, so the root holder must exist by the time the reply
		// is handled.
		currentHolder = createHolder(0);
		holderStack.addFirst(currentHolder);
		currentHolder.adapter.notifyDataSetChanged();
		// The page bar's buttons move between articles of the same list through step().
		this.bottomBar = (LinearLayout) findViewById(R.id.page_bar);
		Button prevButton = (Button) bottomBar.findViewById(R.id.prev_page);
		Button nextButton = (Button) bottomBar.findViewById(R.id.next_page);
		prevButton.setOnClickListener(new PrevClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
	}
	
	// Requests the content of the given item.
	private void requestContent(String resourceId) {
		showLoading(this);
		// The cache tag carries the resource id, e.g. id 42 gives "zixun_content_42"; the reply
		// goes to ContentCallback.
		RequestDispatcher.dispatch(NewsRequests.contentRequest(resourceId,
				AppConfig.infoServer, 0, contentCallback,
				String.format("zixun_content_%s", resourceId), 1));
	}
	
	// Requests the child entries of the given item at the given level.
	private void requestLevel(String resourceId, int level) {
		showLoading(this);
		// The tag depends only on depth, e.g. level 2 gives "zixun_level_2", so every level
		// request at one depth uses the same tag.
		RequestDispatcher.dispatch(NewsRequests.levelRequest(resourceId,
				AppConfig.infoServer, 0, levelCallback,
				String.format("%s_%s", "zixun_level", Integer.valueOf(level)), 1));
	}
	
	LevelCallback levelCallback = new LevelCallback(this, this);
	int pageCount = 5;
	ContentCallback contentCallback = new ContentCallback(this, this);
	
	@Override
	protected final void refreshData() {
		// Four menu titles, paired by index with the four icons on the next line.
		String menutitle[] = new String[] { "最近浏览", "涨跌排行", "综合排名", "设置" };
		int menuicon[] = new int[] { R.drawable.menu_recent, R.drawable.menu_rise_fall, R.drawable.menu_overall_rank, R.drawable.menu_settings };
		MenuManager.getInstance().setItems(menutitle, menuicon);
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
	
	@Override
	public final void onBackKey() {
		// At the root, back leaves through the base class. Deeper, the header and page bar that
		// only article pages use are hidden, and the previous holder is shown again.
		if (currentHolder.level == 0) {
			super.onBackKey();
		} else {
			bottomBar.setVisibility(View.GONE);
			headerText.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			LevelHolder top = (LevelHolder) holderStack.peek();
			// The root is peeked, not polled, so it stays on the stack. Trace: root, then a level
			// 1 list, then an article gives the stack [level1, root]. Back polls level1 and leaves
			// [root]; the next back peeks the root and shows it; one more back leaves the
			// activity.
			currentHolder = top.level == 0 ? top : (LevelHolder) holderStack.poll();
			// The holder's own adapter gets its stored rows again and is put back on the shared
			// ListView.
			currentHolder.adapter.setData(currentHolder.data);
			currentHolder.listView.setAdapter(currentHolder.adapter);
			currentHolder.adapter.notifyDataSetChanged();
			return;
		}
	}

	/** One level's rows, adapter and depth on the shared list; a content page also keeps the parent row it shows. */
	static final class LevelHolder {
		/**
		 * Rows of this level; for an article, its lines without the title row.
		 */
		String[][] data;
		LevelAdapter adapter;
		ListView listView;
		/**
		 * Depth below the root: 0 for the root, the parent's depth plus one otherwise.
		 */
		int level;
		/**
		 * For an article, its position in the parent list; for a list holder, -1. A value of 0 or
		 * more blocks item clicks and enables step().
		 */
		int row = -1;

		LevelHolder(byte unused) {
		}
	}

	/**
	 * Adds nothing to ZixunListActivity.LevelAdapter; the byte argument is ignored.
	 */
	static final class LevelAdapter extends ZixunListActivity.LevelAdapter {
		LevelAdapter(ZixunListCSActivity activity, ZixunListCSActivity owner, byte unused) {
			super(activity, owner);
		}
	}

	/** A new level (or content page) below the one shown: the shown one is kept for back unless it is the root. */
	static LevelHolder below(ZixunListCSActivity activity, String[][] rows) {
		// Example: leaving a level 1 list for an article pushes the list and gives the article
		// level 2. Leaving the root pushes nothing, because loadData already pushed it and
		// onBackKey never removes it.
		LevelHolder holder = activity.createHolder(0);
		if (activity.currentHolder.level > 0) {
			activity.holderStack.addFirst(activity.currentHolder);
		}
		holder.level = activity.currentHolder.level + 1;
		// show() fills currentHolder, so the new holder must become current first.
		activity.currentHolder = holder;
		show(activity, rows);
		return holder;
	}

	/**
	 * The rows are also stored on the holder, so onBackKey and step() can read them later.
	 */
	static void show(ZixunListCSActivity activity, String[][] rows) {
		activity.currentHolder.data = rows;
		activity.currentHolder.adapter.setData(rows);
		activity.currentHolder.listView.setAdapter(activity.currentHolder.adapter);
		activity.currentHolder.adapter.notifyDataSetChanged();
	}

	/** A level entry opens its level; an article its content. */
	static final class ItemClickListener2 implements AdapterView.OnItemClickListener {
		private final ZixunListCSActivity activity;

		ItemClickListener2(ZixunListCSActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// On an article page the rows are text lines, not entries, so clicks are ignored.
			if (activity.currentHolder.row >= 0) {
				return;
			}
			// Field 0 is the id sent with the request; field 2 equal to "1" marks a level entry.
			String[] row = activity.currentHolder.data[position];
			if ("1".equals(row[2])) {
				activity.requestLevel(row[0], activity.currentHolder.level + 1);
			} else {
				// The position is queued before the request, so ContentCallback can record where
				// the article sits in this list.
				activity.pendingHolders.add(position);
				activity.requestContent(row[0]);
			}
		}
	}

	/** A level's entries: the root's first reply fills the root, later ones open below. */
	static final class LevelCallback extends RequestCallback<ZixunListCSActivity> {
		LevelCallback(ZixunListCSActivity activity, ZixunListCSActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A server error shows its message and leaves the screen as it was.
			if (ptl.serverErrCode != 0) {
				MessageHelper.showMessage(owner, ptl.serverMsg);
				return;
			}
			String[][] rows = NewsRequests.rows(ptl);
			// Only the root's first reply is shown in place, recognised by level 0 together with
			// the empty rows createHolder gave it. Any later reply, even one from the root, opens
			// a new holder below.
			if (owner.currentHolder.level == 0 && owner.currentHolder.data.length == 0) {
				show(owner, rows);
			} else {
				below(owner, rows);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Loading is dismissed on every status the request reports.
			owner.dismissLoading();
		}
	}

	/** An article: its title over its lines, with the page bar to step through its list's articles. */
	static final class ContentCallback extends RequestCallback<ZixunListCSActivity> {
		ContentCallback(ZixunListCSActivity activity, ZixunListCSActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// The queue is polled before the error check, so a failed reply still uses up its row.
			// An empty queue gives row 0.
			int row = owner.pendingHolders.isEmpty() ? 0 : (Integer) owner.pendingHolders.poll();
			if (ptl.serverErrCode != 0) {
				MessageHelper.showMessage(owner, ptl.serverMsg);
				return;
			}
			String[][] rows = NewsRequests.rows(ptl);
			// The first row is the title and the rest are the lines. For 4 rows, the lines are
			// rows 1 to 3; for 0 rows, min(1, 0) gives an empty copy instead of an out-of-range
			// start.
			String[][] lines = Arrays.copyOfRange(rows, Math.min(1, rows.length), rows.length);
			// An article already on screen (reached with prev/next) is replaced in place; from a
			// list, a new holder opens below.
			if (owner.currentHolder.row >= 0) {
				show(owner, lines);
			} else {
				below(owner, lines);
			}
			// row is set after below(), so it lands on the article holder, not on the list.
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
	static void step(ZixunListCSActivity activity, int by) {
		// The list the article came from is the stack's top: the level list pushed by below(), or
		// the root that loadData pushed.
		LevelHolder list = (LevelHolder) (activity.holderStack.isEmpty() ? null : activity.holderStack.peek());
		int next = activity.currentHolder.row + by;
		// Nothing happens off an article page, past either end, or when the neighbour is a level
		// entry. Example: row 3 of 5 with by 1 gives next 4, which is requested if its field 2 is
		// not "1"; row 4 gives 5, which stops.
		if (activity.currentHolder.row < 0 || list == null || next < 0 || next >= list.data.length || "1".equals(list.data[next][2])) {
			return;
		}
		// It is queued like a click, so ContentCallback sets row to next and replaces the article
		// in place.
		activity.pendingHolders.add(next);
		activity.requestContent(list.data[next][0]);
	}

	static final class PrevClickListener implements View.OnClickListener {
		private final ZixunListCSActivity activity;

		PrevClickListener(ZixunListCSActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			step(activity, -1);
		}
	}

	static final class NextClickListener implements View.OnClickListener {
		private final ZixunListCSActivity activity;

		NextClickListener(ZixunListCSActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			step(activity, 1);
		}
	}

	static final class BackClickListener2 implements View.OnClickListener {
		private final ZixunListCSActivity activity;

		BackClickListener2(ZixunListCSActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Behaves as the back key, one level at a time.
			activity.onBackKey();
		}
	}

	static final class CloseClickListener implements View.OnClickListener {
		private final ZixunListCSActivity activity;

		CloseClickListener(ZixunListCSActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Finishes the activity at any depth.
			activity.finish();
		}
	}

	/**
	 * Adds nothing to HQListActivity.HQPopupListener.
	 */
	static final class ContentLoadCallback extends HQListActivity.HQPopupListener {
		ContentLoadCallback(ZixunListCSActivity activity, CallbackRegistry registry) {
			super(activity, registry);
		}
	}
}
