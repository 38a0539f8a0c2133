/*
 * Browses a tree of information levels from the info server. The root answer fills an expandable
 * list, and its level groups then get their entries one request at a time. Opening a level or an
 * article swaps that list for one shared ListView; an article also brings its title and the page
 * buttons. Each shown level is a lastPriceText holder, and levelStack keeps the holders to return
 * to, with level 0 at the bottom, for onBackKey to pop. pendingLevels and pendingData match
 * answers to requests in the order the requests were sent.
 */
package com.fennovik.android.phone.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.android.phone.view.ViewStyles;
import com.fennovik.android.phone.viewadapter.ZixunExpandableAdapter;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.info.InfoKeys;
import com.fennovik.common.protocol.info.request.ZixunRequestBuilder;
import com.fennovik.common.protocol.request.news.NewsRequests;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class CsZiXunActivity extends KdsBaseActivity {
	static final int styleA = ViewStyles.STYLE_A;
	static final int styleB = ViewStyles.STYLE_B;
	static final int styleC = ViewStyles.STYLE_C;
	static final int styleD = ViewStyles.STYLE_D;
	static final int styleE = ViewStyles.STYLE_E;
	static final int styleF = ViewStyles.STYLE_F;
	static final int styleG = ViewStyles.STYLE_G;
	static final int styleH = ViewStyles.STYLE_H;
	static final int styleI = ViewStyles.STYLE_I;
	ExpandableListView expandableList;
	private View titleBarView;
	private lastPriceText createdLevel;

	/**
	 * Holders to return to, newest first; level 0 is pushed in loadData and stays at the bottom.
	 */
	LinkedList levelStack = new LinkedList();
	/**
	 * Positions of root groups whose entries are still to be requested; the head is the one whose
	 * request is out.
	 */
	LinkedList pendingLevels = new LinkedList();

	LinearLayout bottomLayout;

	TextView emptyText;

	View emptyContainer;

	ZixunExpandableAdapter expandAdapter;

	/**
	 * The holder shown now; its level decides what onBackKey does.
	 */
	lastPriceText currentLevel = null;

	private CsZiXunItemClickListener itemClickListener = new CsZiXunItemClickListener(this, (byte) 0);
	CsZiXunListListener listListener = new CsZiXunListListener(this, (byte) 0);
	CsZiXunGroupListener groupListener = new CsZiXunGroupListener(this, (byte) 0);
	private CsZiXunRootCallback rootCallback = new CsZiXunRootCallback(this, this);
	int depth = 5;

	public CsZiXunActivity() {
		hideHeader();
	}

	/**
	 * Each call makes a fresh holder with empty data and a new adapter but binds it to the same
	 * ListView, replacing that view's adapter and click listener. Holders differ only in the data,
	 * level and article position they keep.
	 */
	private lastPriceText createLevel(int level) {
		this.createdLevel = new lastPriceText((byte) 0);
		this.createdLevel.data = new String[0][0];
		this.createdLevel.adapter = new CsZiXunLevelAdapter(this, this, (byte) 0);
		this.createdLevel.listView = ((ListView) findViewById(R.id.tm));
		this.createdLevel.listView.setOnItemClickListener(this.itemClickListener);
		this.createdLevel.listView.setAdapter(this.createdLevel.adapter);
		this.createdLevel.level = level;
		return this.createdLevel;
	}

	/**
	 * Asks for an article's text; the answer goes to contentCallback, which takes the matching
	 * entry from pendingData.
	 */
	void requestContent(String key) {
		showLoading(this);
		RequestDispatcher.dispatch(ZixunRequestBuilder.buildContentRequest(key, AppConfig.infoServer, 0,
				this.contentCallback, String.format("zixun_content_%s", key), 1));
	}

	/**
	 * Asks for a level's entries; the answer goes to levelCallback, which shows them one level
	 * deeper. The string passed carries the level, for example "zixun_level_2" for level 2.
	 */
	void requestLevel(String key, int level) {
		showLoading(this);
		RequestDispatcher.dispatch(ZixunRequestBuilder.buildLevelRequest(key, AppConfig.infoServer, 0,
				this.levelCallback, String.format("%s_%s", "zixun_level", Integer.valueOf(level)), 1));
	}

	/**
	 * The body is empty, so navigation requests to this screen are ignored.
	 */
	@Override
	public final void navigate(int toIndex, Bundle extras, int requestCode,
			boolean newStack) {
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.fp;
	}

	@Override
	protected final void setHeaderVisible(boolean isShow) {
		// The header stays hidden whatever the caller asks.
		super.setHeaderVisible(false);
	}

	@Override
	protected final void initView() {
		super.initView();
		// 标题栏
		if (titleBarView == null) {
			titleBarView = getLayoutInflater().inflate(R.layout.eV,
					(ViewGroup) getWindow().getDecorView(), false);
			titleBarView.findViewById(R.id.u).setOnClickListener(
					new CsZiXunBackListener(this));
		}

		super.setTitleView(this.titleBarView);
	}

	@Override
	protected final void loadData() {
		super.loadData();

		showLoading(this);
		// The root answer writes into currentLevel, so the holder created below must exist before
		// that callback runs.
		RequestDispatcher.dispatch(ZixunRequestBuilder.buildLevelRequest(InfoKeys.compose("0", "1"),AppConfig.infoServer,
				65535, this.rootCallback, "zixun_level_root_0", 3));
		
		// the root level goes onto the stack so that back navigation can return to it
		this.currentLevel = createLevel(0); 
		this.levelStack.addFirst(this.currentLevel);
		this.currentLevel.adapter.notifyDataSetChanged();

		this.bottomLayout = ((LinearLayout) findViewById(R.id.mw));
		Button firstButton = (Button) this.bottomLayout.findViewById(R.id.ph);
		Button secondButton = (Button) this.bottomLayout.findViewById(R.id.hN);

		this.emptyText = ((TextView) findViewById(R.id.di));
		this.emptyContainer = findViewById(R.id.dk);

		firstButton.setOnClickListener(new CsZiXunFirstButtonListener(this));
		secondButton.setOnClickListener(new CsZiXunSecondButtonListener(this));
	}

	@Override
	public final void onBackKey() {
		int level = this.currentLevel.level;
		// The title and its container belong only to an article page, so they are hidden whichever
		// way back goes.
		this.emptyContainer.setVisibility(View.GONE);
		this.emptyText.setVisibility(View.GONE);
		// Level 0 is the root itself, so back leaves the screen.
		if (level == 0) {
			super.onBackKey();
		} else {
			if (1 == level) 
			{
				// back to the expandable root list
				this.bottomLayout.setVisibility(View.GONE);
				// All holders share one ListView, so this hides every level list.
				this.currentLevel.listView.setVisibility(View.GONE);
				// Pops level 0, which has been at the bottom of the stack since loadData.
				this.currentLevel = ((lastPriceText) this.levelStack.poll());
				this.expandableList.setAdapter(this.expandAdapter);
				// Every group is expanded again after the adapter is attached again.
				for (int i = 0; i < this.expandAdapter.getGroupCount(); i++)
					this.expandableList.expandGroup(i);
				this.expandableList.setVisibility(View.VISIBLE);
				this.expandAdapter.notifyDataSetChanged();
			} else {
				// back to the previous level with its saved data
				this.bottomLayout.setVisibility(View.GONE);
				// For example, back from level 2 pops the level-1 holder and puts its saved rows
				// back on the shared list.
				this.currentLevel = ((lastPriceText) this.levelStack.poll());
				this.currentLevel.adapter.setData(this.currentLevel.data);
				this.currentLevel.listView.setAdapter(this.currentLevel.adapter);
				this.currentLevel.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onPause() {
		// Pending toasts are cancelled on both pause and resume.
		ToastUtil.cancel();
		super.onPause();
	}

	@Override
	protected void onResume() {
		ToastUtil.cancel();
		super.onResume();
	}

	/**
	 * Lines of the article shown, without its title row.
	 */
	String[][] contentData = new String[0][0];
	/**
	 * One {position, list} pair per content request, taken in order by contentCallback.
	 */
	ArrayList pendingData = new ArrayList();
	/**
	 * levelCallback and groupCallback are two instances of the same class; onSuccess tells them
	 * apart by identity to decide whether rows fill a root group or open a new level.
	 */
	CsZiXunLevelCallback levelCallback = new CsZiXunLevelCallback(this, this);
	CsZiXunLevelCallback groupCallback = new CsZiXunLevelCallback(this, this);
	CsZiXunContentCallback contentCallback = new CsZiXunContentCallback(this, this);


	/** One level on the shared list: its rows, adapter and depth; an article page also keeps its row in the list it came from. */
	static final class lastPriceText {
		String[][] data;
		CsZiXunLevelAdapter adapter;
		ListView listView;
		int level;
		/**
		 * -1 marks a level page; 0 or more marks an article page at that row of siblings.
		 */
		int row = -1;
		String[][] siblings = new String[0][0];

		lastPriceText(byte unused) {
		}
	}

	/**
	 * Behaves exactly as ZixunListActivity.LevelAdapter.
	 */
	static final class CsZiXunLevelAdapter extends ZixunListActivity.LevelAdapter {
		CsZiXunLevelAdapter(CsZiXunActivity activity, CsZiXunActivity owner, byte unused) {
			super(activity, owner);
		}
	}

	/** A level (or article) below the one shown, on the list that replaces the expandable root; the shown one is kept for back unless it is on top of the stack already. */
	static lastPriceText below(CsZiXunActivity activity, String[][] rows) {
		// The new holder sits one level deeper than the one shown.
		lastPriceText holder = activity.createLevel(activity.currentLevel.level + 1);
		// At the root, the shown holder is already on top, so it is not pushed twice: opening a
		// level from the root leaves only level 0 on the stack.
		if (activity.levelStack.peek() != activity.currentLevel) {
			activity.levelStack.addFirst(activity.currentLevel);
		}
		activity.currentLevel = holder;
		// The expandable root is hidden because the shared list takes its place.
		if (activity.expandableList != null) {
			activity.expandableList.setVisibility(View.GONE);
		}
		holder.listView.setVisibility(View.VISIBLE);
		show(activity, rows);
		return holder;
	}

	static void show(CsZiXunActivity activity, String[][] rows) {
		// The rows are kept in the holder so onBackKey can put them back later.
		activity.currentLevel.data = rows;
		activity.currentLevel.adapter.setData(rows);
		activity.currentLevel.listView.setAdapter(activity.currentLevel.adapter);
		activity.currentLevel.adapter.notifyDataSetChanged();
	}

	/** A level entry opens its level; an article its text, remembered with its row in the list it is in (for the page buttons). */
	static void open(CsZiXunActivity activity, String[][] list, int position) {
		// Rows hold the key in column 0 and the kind in column 2, where "1" marks a level and any
		// other value an article. For row {"K", "x", "1"} at level 0, level 1 of key K is
		// requested.
		String[] row = list[position];
		if ("1".equals(row[2])) {
			activity.requestLevel(row[0], activity.currentLevel.level + 1);
		} else {
			// The list and position are queued before the request, so the answer can record where
			// the article sits for the page buttons.
			activity.pendingData.add(new Object[] { position, list });
			activity.requestContent(row[0]);
		}
	}

	/** The next root group whose entries are still to be asked for, one at a time. */
	static void requestNextGroup(CsZiXunActivity activity) {
		if (!activity.pendingLevels.isEmpty()) {
			activity.showLoading(activity);
			// peek leaves the group queued; groupCallback removes it when the answer comes, so the
			// next group is asked for only then. Every group request carries the level-0 string.
			RequestDispatcher.dispatch(ZixunRequestBuilder.buildLevelRequest(
					activity.expandAdapter.getGroup((Integer) activity.pendingLevels.peek())[0], AppConfig.infoServer, 0,
					activity.groupCallback, String.format("%s_%s", "zixun_level", Integer.valueOf(0)), 1));
		}
	}

	/** The root's entries become the expandable list's groups; each level group then gets its own entries as children. */
	static final class CsZiXunRootCallback extends RequestCallback<CsZiXunActivity> {
		CsZiXunRootCallback(CsZiXunActivity activity, CsZiXunActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// On a server error only the message shows; no groups are built or requested.
			if (ptl.serverErrCode != 0) {
				ToastUtil.show(owner, ptl.serverMsg);
				return;
			}
			String[][] rows = NewsRequests.rows(ptl);
			// The root rows are kept in the level-0 holder.
			owner.currentLevel.data = rows;
			owner.expandAdapter = new ZixunExpandableAdapter(owner, rows);
			owner.expandableList = (ExpandableListView) owner.findViewById(R.id.zixun_group_list);
			owner.expandableList.setOnGroupClickListener(owner.groupListener);
			owner.expandableList.setOnChildClickListener(owner.listListener);
			owner.expandableList.setAdapter(owner.expandAdapter);
			owner.expandableList.setVisibility(View.VISIBLE);
			// Groups whose kind is "1" are queued in order: kinds {"1","0","1"} queue positions 0
			// and 2.
			for (int i = 0; i < rows.length; i++) {
				if ("1".equals(rows[i][2])) {
					owner.pendingLevels.add(i);
				}
			}
			requestNextGroup(owner);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A level's entries: a root group's children while groups are pending, else a level below the one shown. */
	static final class CsZiXunLevelCallback extends RequestCallback<CsZiXunActivity> {
		CsZiXunLevelCallback(CsZiXunActivity activity, CsZiXunActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			boolean isGroup = this == owner.groupCallback;
			// The group leaves the queue before the error check, so a failed group is skipped and
			// the next one is still asked for.
			Integer group = isGroup && !owner.pendingLevels.isEmpty() ? (Integer) owner.pendingLevels.poll() : null;
			if (ptl.serverErrCode != 0) {
				ToastUtil.show(owner, ptl.serverMsg);
				if (isGroup) {
					requestNextGroup(owner);
				}
				return;
			}
			String[][] rows = NewsRequests.rows(ptl);
			if (group == null) {
				// A group answer arriving with nothing pending is dropped.
				if (isGroup) {
					return;
				}
				below(owner, rows);
				return;
			}
			// The rows become that group's children, and the group is expanded before the next one
			// is asked for.
			owner.expandAdapter.setChildren(group, rows);
			owner.expandableList.expandGroup(group);
			requestNextGroup(owner);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** An article: its title over its lines, with the page buttons to step through the list it is in. */
	static final class CsZiXunContentCallback extends RequestCallback<CsZiXunActivity> {
		CsZiXunContentCallback(CsZiXunActivity activity, CsZiXunActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// The oldest queued position is taken even when the answer is an error, which keeps
			// later answers matched with their requests. With nothing queued, row 0 of an empty
			// list is used, which leaves the page buttons nothing to step to.
			Object[] pending = owner.pendingData.isEmpty() ? new Object[] { 0, new String[0][0] } : (Object[]) owner.pendingData.remove(0);
			if (ptl.serverErrCode != 0) {
				ToastUtil.show(owner, ptl.serverMsg);
				return;
			}
			String[][] rows = NewsRequests.rows(ptl);
			// Row 0 is the article's title and the rest are its lines; Math.min keeps an empty
			// answer from failing. 3 rows give lines from rows 1 and 2, and 0 rows give none.
			owner.contentData = Arrays.copyOfRange(rows, Math.min(1, rows.length), rows.length);
			// On an article page the new article replaces the shown one in place, so stepping adds
			// nothing to the back stack; from a level page, a new holder is opened below it.
			if (owner.currentLevel.row >= 0) {
				show(owner, owner.contentData);
			} else {
				below(owner, owner.contentData);
			}
			owner.currentLevel.row = (Integer) pending[0];
			owner.currentLevel.siblings = (String[][]) pending[1];
			// The title is column 1 of row 0, or empty when nothing came back.
			owner.emptyText.setText(rows.length > 0 ? rows[0][1] : "");
			owner.emptyText.setVisibility(View.VISIBLE);
			owner.emptyContainer.setVisibility(View.VISIBLE);
			owner.bottomLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A group opens its whole level (or its text) on the list. */
	static final class CsZiXunGroupListener implements ExpandableListView.OnGroupClickListener {
		private final CsZiXunActivity activity;

		CsZiXunGroupListener(CsZiXunActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int group, long id) {
			// All groups are gathered into one array so open gets the group's own position in the
			// root list.
			String[][] groups = new String[activity.expandAdapter.getGroupCount()][];
			for (int i = 0; i < groups.length; i++) {
				groups[i] = activity.expandAdapter.getGroup(i);
			}
			open(activity, groups, group);
			// Returning true consumes the click, so the group does not expand or collapse.
			return true;
		}
	}

	/** A group's entry opens its level or its text. */
	static final class CsZiXunListListener implements ExpandableListView.OnChildClickListener {
		private final CsZiXunActivity activity;

		CsZiXunListListener(CsZiXunActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
			// The group's children array becomes the list the article is remembered in.
			open(activity, activity.expandAdapter.getChildren(group), child);
			return true;
		}
	}

	/** An entry of the level shown opens its level or its text; an article's lines open nothing. */
	static final class CsZiXunItemClickListener implements AdapterView.OnItemClickListener {
		private final CsZiXunActivity activity;

		CsZiXunItemClickListener(CsZiXunActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// On an article page the rows are lines, so taps on them are ignored.
			if (activity.currentLevel.row < 0) {
				open(activity, activity.currentLevel.data, position);
			}
		}
	}

	/** The article before (-1) or after (1) the one shown in its list, when that entry is an article too. */
	static void step(CsZiXunActivity activity, int by) {
		String[][] list = activity.currentLevel.siblings;
		int next = activity.currentLevel.row + by;
		// Nothing happens on a level page, past either end, or when the neighbour is a level: from
		// row 2 of 3 siblings, a step of 1 gives 3 and stops.
		if (activity.currentLevel.row < 0 || next < 0 || next >= list.length || "1".equals(list[next][2])) {
			return;
		}
		// Queued as open does, so the answer records the new position.
		activity.pendingData.add(new Object[] { next, list });
		activity.requestContent(list[next][0]);
	}

	static final class CsZiXunFirstButtonListener implements View.OnClickListener {
		private final CsZiXunActivity activity;

		CsZiXunFirstButtonListener(CsZiXunActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			step(activity, -1);
		}
	}

	static final class CsZiXunSecondButtonListener implements View.OnClickListener {
		private final CsZiXunActivity activity;

		CsZiXunSecondButtonListener(CsZiXunActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			step(activity, 1);
		}
	}

	static final class CsZiXunBackListener implements View.OnClickListener {
		private final CsZiXunActivity activity;

		CsZiXunBackListener(CsZiXunActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackKey();
		}
	}
}
