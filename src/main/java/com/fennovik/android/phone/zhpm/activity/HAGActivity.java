/*
 * Shows nine stock rankings as the groups of one expandable list, fetched from the quote service
 * for the market picked by five tab buttons. A group's fetch starts on a short-lived thread that
 * only posts the group number to a main-looper handler. The handler calls loadNextTab, which sends
 * the ranking request and redraws the group from its last stored reply. Each reply reaches a
 * per-group callback that stores it with setResponse and calls fillTabData, which copies the rows
 * into that group's five-slot string arrays and rebuilds the adapter data. currentIndex (701-705)
 * picks the market and currentTab the open group; opening a group, a tab click, the timed refresh
 * and onExit all lead back to loadNextTab.
 */
package com.fennovik.android.phone.zhpm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.QuoteRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.android.base.lifecycle.LifecycleDispatcher;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.quote.RankingResponse;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.util.KFloat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 综合排名：九个排名分组，逐个请求并填充
 */
public class HAGActivity extends ZHPMBaseActivity {
	/**
	 * The five market tab buttons. onCreate looks up each one that is still null and gives all
	 * five the same click listener, which maps button k to market 700 + k.
	 */
	Button tabButton1;
	Button tabButton2;

	Button tabButton3;
	Button tabButton4;
	Button tabButton5;
	/**
	 * One field per group, 0 to 8. startTabLoader replaces the reference with a fresh thread each
	 * time a group opens, and onCreate also starts thread 0. Each thread only posts a message, so
	 * it ends almost at once.
	 */
	Thread tabLoaderThread0;
	Thread tabLoaderThread1;
	Thread tabLoaderThread2;
	Thread tabLoaderThread3;
	Thread tabLoaderThread4;
	Thread tabLoaderThread5;
	Thread tabLoaderThread6;
	Thread tabLoaderThread7;
	Thread tabLoaderThread8;
	/** 排名列表 */
	ExpandableListView rankListView;
	/** 排名列表的适应器 */
	CybExpandableAdapter rankAdapter;
	/**
	 * Bound to the main looper. The loader threads read this field and send nothing while it is
	 * still null; any message they do post runs loadNextTab on the UI thread.
	 */
	Handler uiHandler;
	String[][] rankTable;
	/**
	 * Set by onPause and onResume, and cleared after onResume has requested group 1. It is forced
	 * true right before its own check, so each resume requests again.
	 */
	boolean needsRefresh = true;

	/** 排名列表中的组标题名列表 */
	private List groupData = new ArrayList();
	/**
	 * One row list per group title, rebuilt by buildChildList on every fill. Every group gets the
	 * same five rows, taken from the ranking being filled.
	 */
	private List childData = new ArrayList();
	/** 排名列表中的组标题名数组 */
	private String[] sortTitles = { "\u4eca\u65e5\u6da8\u5e45\u6392\u540d",
			"\u4eca\u65e5\u8dcc\u5e45\u6392\u540d",
			"\u4eca\u65e5\u632f\u5e45\u6392\u540d",
			"5\u5206\u949f\u6da8\u901f\u6392\u540d",
			"5\u5206\u949f\u8dcc\u901f\u6392\u540d",
			"\u4eca\u65e5\u91cf\u6bd4\u6392\u540d",
			"\u4eca\u65e5\u59d4\u6bd4\u524d\u6392\u540d",
			"\u4eca\u65e5\u59d4\u6bd4\u540e\u6392\u540d",
			"\u4eca\u65e5\u603b\u91d1\u989d\u6392\u540d" };
	/** 今日涨幅排名数据 */
	private String[] rankNames1 = { "--", "--", "--", "--", "--" };
	/**
	 * Each ranking keeps three parallel arrays of five: name, price and the ranking's own figure,
	 * indexed by row. They start as "--" and keep the last value per slot, so a reply with fewer
	 * rows leaves older or placeholder text in the remaining slots.
	 */
	private String[] rankPrices1 = { "--", "--", "--", "--", "--" };
	private String[] rankExtras1 = { "--", "--", "--", "--", "--" };
	/** 今日跌幅排名数据 */
	private String[] rankNames2 = { "--", "--", "--", "--", "--" };
	private String[] rankPrices2 = { "--", "--", "--", "--", "--" };
	private String[] rankExtras2 = { "--", "--", "--", "--", "--" };
	/** 今日振幅排名数据 */
	private String[] rankNames3 = { "--", "--", "--", "--", "--" };
	private String[] rankPrices3 = { "--", "--", "--", "--", "--" };

	private String[] rankExtras3 = { "--", "--", "--", "--", "--" };
	/** 5分钟涨速排名数据 */
	private String[] rankNames4 = { "--", "--", "--", "--", "--" };
	private String[] rankPrices4 = { "--", "--", "--", "--", "--" };
	private String[] rankExtras4 = { "--", "--", "--", "--", "--" };
	/** 5分钟跌速排名数据 */
	private String[] rankNames5 = { "--", "--", "--", "--", "--" };
	private String[] rankPrices5 = { "--", "--", "--", "--", "--" };
	private String[] rankExtras5 = { "--", "--", "--", "--", "--" };
	/** 今日量比排名数据 */
	private String[] rankNames6 = { "--", "--", "--", "--", "--" };
	private String[] rankPrices6 = { "--", "--", "--", "--", "--" };
	private String[] rankExtras6 = { "--", "--", "--", "--", "--" };
	/** 今日委比前排名数据 */
	private String[] rankNames7 = { "--", "--", "--", "--", "--" };
	private String[] rankPrices7 = { "--", "--", "--", "--", "--" };
	private String[] rankExtras7 = { "--", "--", "--", "--", "--" };
	/** 今日委比后排名数据 */
	private String[] rankNames8 = { "--", "--", "--", "--", "--" };
	private String[] rankPrices8 = { "--", "--", "--", "--", "--" };
	private String[] rankExtras8 = { "--", "--", "--", "--", "--" };

	/** 今日总金额排名数据 */
	private String[] rankNames9 = { "--", "--", "--", "--", "--" };
	private String[] rankPrices9 = { "--", "--", "--", "--", "--" };
	private String[] rankExtras9 = { "--", "--", "--", "--", "--" };

	/**
	 * One decimal count per row, shared by all nine groups. Groups 3 to 9 overwrite it while
	 * filling, and groups 1 and 2 leave it as the last fill set it. The same array goes to the
	 * adapter with every setData call.
	 */
	private int[] decimalPlaces = { 1, 1, 1, 1, 1 };

	/**
	 * Row icon per slot. buildChildList indexes it by row number, so a group can hold at most five
	 * rows.
	 */
	private int[] rankIcons = { R.drawable.rank_icon, R.drawable.rank_icon,
			R.drawable.rank_icon, R.drawable.rank_icon, R.drawable.rank_icon };
	/** 今日涨幅排名应答 */
	RankingResponse tabResponse1;
	/** 今日跌幅排名应答 */
	RankingResponse tabResponse2;
	/** 今日振幅排名应答 */
	RankingResponse tabResponse3;
	/** 5分钟涨速排名应答 */
	RankingResponse tabResponse4;
	/** 5分钟跌速排名应答 */
	RankingResponse tabResponse5;
	/** 今日量比排名应答 */
	RankingResponse tabResponse6;
	/** 今日委比前排名应答 */
	RankingResponse tabResponse7;
	/** 今日委比后排名应答 */
	RankingResponse tabResponse8;
	/** 今日总金额排名应答 */
	RankingResponse tabResponse9;
	/**
	 * Zero-based number of the group last expanded. The timed refresh, a tab click and onExit all
	 * reload this group.
	 */
	int currentTab = 0;
	boolean tabActive = true;

	/**
	 * Starts on market 701, the same market the first tab button selects.
	 */
	public HAGActivity() {
		this.currentIndex = 701;
	}

	/**
	 * Handed to the list's shared timer in onResume when auto refresh is on.
	 */
	Runnable refreshTask = new RefreshRunnable(this);

	ExpandableListView.OnChildClickListener childClickListener = new ChildClickListener(
			this);

	/**
	 * Builds one map per title, each holding its title under the key "List", in title order. An
	 * empty title array gives an empty list. For the nine sort titles it returns nine maps, one
	 * per list group.
	 */
	private static List buildGroupList(String[] titles) {
		List groups = new ArrayList();
		for (int i = 0;; i++) {
			if (i >= titles.length)
				return groups;
			Map group = new HashMap();
			groups.add(group);
			group.put("List", titles[i]);
		}
	}

	/**
	 * Builds one row list per group title, and every group gets identical rows. Row j holds
	 * names[j], prices[j], rankValues[j] and rankIcons[j] under the keys MC, XJ, PHZD and IMAGE.
	 * The row count comes from rowCountSource, so the other arrays must be at least that long.
	 * With nine titles and five-slot arrays this yields nine lists of five rows.
	 */
	private List buildChildList(String[] groupTitles,
			String[] rowCountSource, String[] names,
			String[] prices, String[] rankValues) {
		List groups = new ArrayList();
		for (int i = 0;; i++) {
			if (i >= groupTitles.length)
				return groups;
			List rows = new ArrayList();
			for (int j = 0;; j++) {
				// Once the row list is complete it is added, and the inner loop ends so the outer
				// loop moves on to the next title.
				if (j >= rowCountSource.length) {
					groups.add(rows);
					break;
				}
				Map row = new HashMap();
				rows.add(row);
				row.put("MC", names[j]);
				row.put("XJ", prices[j]);
				row.put("PHZD", rankValues[j]);
				row.put("IMAGE", this.rankIcons[j]);
			}
		}
	}

	/**
	 * One callback per group, bound to groups 1 through 9. Each request method below sends with
	 * one of them, so the group a reply fills depends only on which callback carried it.
	 */
	private RankResponseTab1 rankCallback1 = new RankResponseTab1(this, this);

	private RankResponseTab2 rankCallback2 = new RankResponseTab2(this, this);

	private RankResponseTab3 rankCallback3 = new RankResponseTab3(this, this);

	private RankResponseTab4 rankCallback4 = new RankResponseTab4(this, this);

	private RankResponseTab5 rankCallback5 = new RankResponseTab5(this, this);

	private RankResponseTab6 rankCallback6 = new RankResponseTab6(this, this);

	private RankResponseTab7 rankCallback7 = new RankResponseTab7(this, this);

	private RankResponseTab8 rankCallback8 = new RankResponseTab8(this, this);

	private RankResponseTab9 rankCallback9 = new RankResponseTab9(this, this);

	/**
	 * Requests the group 1 ranking for a market code and sends the reply to rankCallback1. Each of
	 * the markets 701-705 maps to fixed first two arguments; this group's third and fourth
	 * arguments are 8 and 1. For a code outside 701-705 no request is sent, though setLoading has
	 * already run.
	 */
	private void requestRank8Primary(int index, boolean isQuick) {
		this.setLoading(isQuick);
		switch (index) {
		case 701:
			QuoteRequest.requestRanking(2, 1, 8, 1, this.rankCallback1,
					"hq_zhpm", isQuick);
			break;
		case 702:
			QuoteRequest.requestRanking(1, 1, 8, 1, this.rankCallback1,
					"hq_zhpm", isQuick);

			break;
		case 703:
			QuoteRequest.requestRanking(3, 1, 8, 1, this.rankCallback1,
					"hq_zhpm", isQuick);

			break;
		case 704:
			// Markets 704 and 705 share 7 as the first argument and differ only in the second, 256
			// or 128.
			QuoteRequest.requestRanking(7, 256, 8, 1, this.rankCallback1,
					"hq_zhpm", isQuick);

			break;

		case 705:
			QuoteRequest.requestRanking(7, 128, 8, 1, this.rankCallback1,
					"hq_zhpm", isQuick);

			break;
		}
	}

	/**
	 * Uses the same market mapping as group 1 but passes 0 as the fourth argument; the reply fills
	 * group 2 through rankCallback2.
	 */
	final void requestRank8Secondary(int index, boolean isQuick) {
		this.setLoading(isQuick);
		switch (index) {
		case 701:
			QuoteRequest.requestRanking(2, 1, 8, 0, this.rankCallback2,
					"hq_zhpm", isQuick);
			break;
		case 702:
			QuoteRequest.requestRanking(1, 1, 8, 0, this.rankCallback2,
					"hq_zhpm", isQuick);

			break;
		case 703:
			QuoteRequest.requestRanking(3, 1, 8, 0, this.rankCallback2,
					"hq_zhpm", isQuick);

			break;
		case 704:
			QuoteRequest.requestRanking(7, 256, 8, 0, this.rankCallback2,
					"hq_zhpm", isQuick);

			break;

		case 705:
			QuoteRequest.requestRanking(7, 128, 8, 0, this.rankCallback2,
					"hq_zhpm", isQuick);

			break;
		}
	}

	/**
	 * Group 3: the third argument is 9 and the fourth is 1, and the reply goes to rankCallback3.
	 */
	final void requestRank9(int index, boolean isQuick) {
		this.setLoading(isQuick);
		switch (index) {
		case 701:
			QuoteRequest.requestRanking(2, 1, 9, 1, this.rankCallback3,
					"hq_zhpm", isQuick);
			break;
		case 702:
			QuoteRequest.requestRanking(1, 1, 9, 1, this.rankCallback3,
					"hq_zhpm", isQuick);

			break;
		case 703:
			QuoteRequest.requestRanking(3, 1, 9, 1, this.rankCallback3,
					"hq_zhpm", isQuick);

			break;
		case 704:
			QuoteRequest.requestRanking(7, 256, 9, 1, this.rankCallback3,
					"hq_zhpm", isQuick);
			break;

		case 705:
			QuoteRequest.requestRanking(7, 128, 9, 1, this.rankCallback3,
					"hq_zhpm", isQuick);

			break;
		}
	}

	/**
	 * Group 4: the third argument is 14 and the fourth is 1, and the reply goes to rankCallback4.
	 */
	final void requestRank14Primary(int index, boolean isQuick) {
		this.setLoading(isQuick);
		switch (index) {
		case 701:
			QuoteRequest.requestRanking(2, 1, 14, 1, this.rankCallback4,
					"hq_zhpm", isQuick);
			break;
		case 702:
			QuoteRequest.requestRanking(1, 1, 14, 1, this.rankCallback4,
					"hq_zhpm", isQuick);

			break;
		case 703:
			QuoteRequest.requestRanking(3, 1, 14, 1, this.rankCallback4,
					"hq_zhpm", isQuick);

			break;
		case 704:
			QuoteRequest.requestRanking(7, 256, 14, 1,
					this.rankCallback4, "hq_zhpm", isQuick);
			break;

		case 705:
			QuoteRequest.requestRanking(7, 128, 14, 1,
					this.rankCallback4, "hq_zhpm", isQuick);

			break;
		}
	}

	/**
	 * Group 5: the same 14 as group 4 but with 0 as the fourth argument, and the reply goes to
	 * rankCallback5.
	 */
	final void requestRank14Secondary(int index, boolean isQuick) {
		this.setLoading(isQuick);
		switch (index) {
		case 701:
			QuoteRequest.requestRanking(2, 1, 14, 0, this.rankCallback5,
					"hq_zhpm", isQuick);
			break;
		case 702:
			QuoteRequest.requestRanking(1, 1, 14, 0, this.rankCallback5,
					"hq_zhpm", isQuick);

			break;
		case 703:
			QuoteRequest.requestRanking(3, 1, 14, 0, this.rankCallback5,
					"hq_zhpm", isQuick);

			break;
		case 704:
			QuoteRequest.requestRanking(7, 256, 14, 0,
					this.rankCallback5, "hq_zhpm", isQuick);
			break;

		case 705:
			QuoteRequest.requestRanking(7, 128, 14, 0,
					this.rankCallback5, "hq_zhpm", isQuick);

			break;
		}
	}

	/**
	 * Group 6: the third argument is 13 and the fourth is 1, and the reply goes to rankCallback6.
	 */
	final void requestRank13(int index, boolean isQuick) {
		this.setLoading(isQuick);
		switch (index) {
		case 701:
			QuoteRequest.requestRanking(2, 1, 13, 1, this.rankCallback6,
					"hq_zhpm", isQuick);
			break;
		case 702:
			QuoteRequest.requestRanking(1, 1, 13, 1, this.rankCallback6,
					"hq_zhpm", isQuick);

			break;
		case 703:
			QuoteRequest.requestRanking(3, 1, 13, 1, this.rankCallback6,
					"hq_zhpm", isQuick);

			break;
		case 704:
			QuoteRequest.requestRanking(7, 256, 13, 1,
					this.rankCallback6, "hq_zhpm", isQuick);
			break;

		case 705:
			QuoteRequest.requestRanking(7, 128, 13, 1,
					this.rankCallback6, "hq_zhpm", isQuick);

			break;
		}
	}

	/**
	 * Group 7: the third argument is 12 and the fourth is 1, and the reply goes to rankCallback7.
	 */
	final void requestRank12Primary(int index, boolean isQuick) {
		this.setLoading(isQuick);
		switch (index) {
		case 701:
			QuoteRequest.requestRanking(2, 1, 12, 1, this.rankCallback7,
					"hq_zhpm", isQuick);
			break;
		case 702:
			QuoteRequest.requestRanking(1, 1, 12, 1, this.rankCallback7,
					"hq_zhpm", isQuick);

			break;
		case 703:
			QuoteRequest.requestRanking(3, 1, 12, 1, this.rankCallback7,
					"hq_zhpm", isQuick);

			break;
		case 704:
			QuoteRequest.requestRanking(7, 256, 12, 1,
					this.rankCallback7, "hq_zhpm", isQuick);
			break;

		case 705:
			QuoteRequest.requestRanking(7, 128, 12, 1,
					this.rankCallback7, "hq_zhpm", isQuick);

			break;
		}
	}

	/**
	 * Group 8: the same 12 as group 7 but with 0 as the fourth argument, and the reply goes to
	 * rankCallback8.
	 */
	final void requestRank12Secondary(int index, boolean isQuick) {
		this.setLoading(isQuick);
		switch (index) {
		case 701:
			QuoteRequest.requestRanking(2, 1, 12, 0, this.rankCallback8,
					"hq_zhpm", isQuick);
			break;
		case 702:
			QuoteRequest.requestRanking(1, 1, 12, 0, this.rankCallback8,
					"hq_zhpm", isQuick);

			break;
		case 703:
			QuoteRequest.requestRanking(3, 1, 12, 0, this.rankCallback8,
					"hq_zhpm", isQuick);

			break;
		case 704:
			QuoteRequest.requestRanking(7, 256, 12, 0,
					this.rankCallback8, "hq_zhpm", isQuick);
			break;

		case 705:
			QuoteRequest.requestRanking(7, 128, 12, 0,
					this.rankCallback8, "hq_zhpm", isQuick);

			break;
		}
	}

	/**
	 * Group 9: the third argument is 7 and the fourth is 1, and the reply goes to rankCallback9.
	 */
	final void requestRank7(int index, boolean isQuick) {
		this.setLoading(isQuick);
		switch (index) {
		case 701:
			QuoteRequest.requestRanking(2, 1, 7, 1, this.rankCallback9,
					"hq_zhpm", isQuick);
			break;
		case 702:
			QuoteRequest.requestRanking(1, 1, 7, 1, this.rankCallback9,
					"hq_zhpm", isQuick);

			break;
		case 703:
			QuoteRequest.requestRanking(3, 1, 7, 1, this.rankCallback9,
					"hq_zhpm", isQuick);

			break;
		case 704:
			QuoteRequest.requestRanking(7, 256, 7, 1, this.rankCallback9,
					"hq_zhpm", isQuick);
			break;

		case 705:
			QuoteRequest.requestRanking(7, 128, 7, 1, this.rankCallback9,
					"hq_zhpm", isQuick);

			break;
		}
	}

	/**
	 * One loader task for each group, 0 to 8. Each task only posts its own group number to
	 * uiHandler.
	 */
	Runnable tabTask0 = new runableTabTask0(this);
	Runnable tabTask1 = new runableTabTask1(this);
	Runnable tabTask2 = new runableTabTask2(this);
	Runnable tabTask3 = new runableTabTask3(this);
	Runnable tabTask4 = new runableTabTask4(this);
	Runnable tabTask5 = new runableTabTask5(this);
	Runnable tabTask6 = new runableTabTask6(this);
	Runnable tabTask7 = new runableTabTask7(this);
	Runnable tabTask8 = new runableTabTask8(this);

	/**
	 * Shared by all five tab buttons; the listener tells the clicked button apart by identity.
	 */
	private View.OnClickListener tabButtonListener = new TabClickListener(this);

	/*
	 * 启动指定分组的加载线程，并刷新下一个分组的列表
	 */
	final void startTabLoader(int tabIndex) {
		// tabIndex is 0-based and fillTabData is 1-based, so tabIndex + 1 redraws the same group
		// from its stored reply at once, while the thread sets the fresh request going. Example:
		// tabIndex 2 starts thread 2 and redraws from tabResponse3. Any index outside 0-8 does
		// nothing.
		if (tabIndex == 0) {
			this.tabLoaderThread0 = new Thread(this.tabTask0);
			// The started thread only posts a message, so loadNextTab sends the request itself
			// later, on the UI thread.
			this.tabLoaderThread0.start();
			fillTabData(tabIndex + 1);
		} else if (tabIndex == 1) {
			this.tabLoaderThread1 = new Thread(this.tabTask1);
			this.tabLoaderThread1.start();
			fillTabData(tabIndex + 1);
		} else if (tabIndex == 2) {
			this.tabLoaderThread2 = new Thread(this.tabTask2);
			this.tabLoaderThread2.start();
			fillTabData(tabIndex + 1);
		} else if (tabIndex == 3) {
			this.tabLoaderThread3 = new Thread(this.tabTask3);
			this.tabLoaderThread3.start();
			fillTabData(tabIndex + 1);
		} else if (tabIndex == 4) {
			this.tabLoaderThread4 = new Thread(this.tabTask4);
			this.tabLoaderThread4.start();
			fillTabData(tabIndex + 1);
		} else if (tabIndex == 5) {
			this.tabLoaderThread5 = new Thread(this.tabTask5);
			this.tabLoaderThread5.start();
			fillTabData(tabIndex + 1);
		} else if (tabIndex == 6) {
			this.tabLoaderThread6 = new Thread(this.tabTask6);
			this.tabLoaderThread6.start();
			fillTabData(tabIndex + 1);
		} else if (tabIndex == 7) {
			this.tabLoaderThread7 = new Thread(this.tabTask7);
			this.tabLoaderThread7.start();
			fillTabData(tabIndex + 1);
		} else if (tabIndex == 8) {
			this.tabLoaderThread8 = new Thread(this.tabTask8);
			this.tabLoaderThread8.start();
			fillTabData(tabIndex + 1);
		}
	}

	/*
	 * 将各排名的应答数据填入对应分组（分组序号从 1 开始）
	 */
	private final void fillTabData(int tabIndex) {
		{
			// Group 1 rebuilds the adapter only once a reply is stored. Groups 2 to 9 rebuild even
			// without a reply and show their "--" placeholders.
			if (tabIndex == 1) {
				if (this.tabResponse1 != null) {
					try {
						// count is a short taken from the reply. With more than five rows, the
						// write to the sixth slot throws, the catch ends the copy, and the five
						// rows already copied are the ones shown.
						short num = this.tabResponse1.count;
						// One KFloat is reused for every row: init loads the raw value, and
						// toString gives the text kept in the array.
						KFloat value = new KFloat();
						for (int i = 0; i < num; i++) {
							this.rankNames1[i] = this.tabResponse1.names[i];
							this.rankPrices1[i] = value
									.init(this.tabResponse1.prices[i]).toString();
							this.rankExtras1[i] = value
									.init(this.tabResponse1.changeRates[i]).toString();
						}

					} catch (Exception ignored) {
					}
					// The group and row lists are rebuilt from scratch on each fill, so the
					// adapter gets fresh lists each time.
					this.groupData = buildGroupList(this.sortTitles);
					this.childData = buildChildList(this.sortTitles,
							this.rankNames1, this.rankNames1, this.rankPrices1,
							this.rankExtras1);
					// The fourth argument is the 0-based position of the group the rows belong to,
					// here 0 for group 1. notifyDataSetChanged then tells the list that its data
					// changed.
					this.rankAdapter.setData(this, this.groupData, this.childData, 0,
							this.decimalPlaces);

					this.rankAdapter.notifyDataSetChanged();
				}
			}

			else if (tabIndex == 2) {
				// Unlike group 1, the rebuild below runs whether or not a reply has been stored.
				if (this.tabResponse2 != null) {
					try {
						short num = this.tabResponse2.count;
						KFloat value = new KFloat();
						for (int i = 0; i < num; i++) {
							this.rankNames2[i] = this.tabResponse2.names[i];
							this.rankPrices2[i] = value
									.init(this.tabResponse2.prices[i]).toString();
							this.rankExtras2[i] = value
									.init(this.tabResponse2.changeRates[i]).toString();
						}

					} catch (Exception ignored) {
					}
				}

				this.groupData = buildGroupList(this.sortTitles);
				this.childData = buildChildList(this.sortTitles,
						this.rankNames2, this.rankNames2, this.rankPrices2,
						this.rankExtras2);
				// 1 is the 0-based position of group 2.
				this.rankAdapter.setData(this, this.groupData, this.childData, 1,
						this.decimalPlaces);
				this.rankAdapter.notifyDataSetChanged();

			} else if (tabIndex == 3) {
				if (this.tabResponse3 != null) {
					try {
						short num = this.tabResponse3.count;
						KFloat value = new KFloat();
						// Loaded with the same row's previous close; it is used only in the
						// compare below.
						KFloat preClose = new KFloat();
						for (int i = 0; i < num; i++) {
							this.rankNames3[i] = this.tabResponse3.names[i];
							this.rankPrices3[i] = value
									.init(this.tabResponse3.prices[i]).toString();
							// value still holds the price at this point. The compare that
							// follows must run before value is reused for the amplitude, or
							// the decimal count for row i would come from the wrong value.
							preClose.init(this.tabResponse3.preClosePrices[i])
									.toString();
							// Row i's decimal count is 1 plus what KFloat.compare returns for the
							// price against the previous close, written into the shared
							// decimalPlaces array.
							this.decimalPlaces[i] = (1 + KFloat
									.compare(value, preClose));
							this.rankExtras3[i] = value
									.init(this.tabResponse3.amplitudes[i]).toString();
						}
					} catch (Exception ignored) {
					}
				}

				this.groupData = buildGroupList(this.sortTitles);
				this.childData = buildChildList(this.sortTitles,
						this.rankNames3, this.rankNames3, this.rankPrices3,
						this.rankExtras3);
				// 2 is the 0-based position of group 3.
				this.rankAdapter.setData(this, this.groupData, this.childData, 2,
						this.decimalPlaces);
				this.rankAdapter.notifyDataSetChanged();

			} else if (tabIndex == 4) {
				// Fills like group 3, except that the row's figure is the speed value and the
				// arrays are group 4's own.
				if (this.tabResponse4 != null) {
					try {
						short num = this.tabResponse4.count;
						KFloat value = new KFloat();
						KFloat preClose = new KFloat();
						for (int i = 0; i < num; i++) {
							this.rankNames4[i] = this.tabResponse4.names[i];
							this.rankPrices4[i] = value
									.init(this.tabResponse4.prices[i]).toString();
							preClose.init(this.tabResponse4.preClosePrices[i])
									.toString();
							// Same order rule as group 3: compare before value is reset to
							// the speed value.
							this.decimalPlaces[i] = (1 + KFloat
									.compare(value, preClose));
							this.rankExtras4[i] = value
									.init(this.tabResponse4.speeds[i]).toString();
						}
					} catch (Exception ignored) {
					}
				}

				this.groupData = buildGroupList(this.sortTitles);
				this.childData = buildChildList(this.sortTitles,
						this.rankNames4, this.rankNames4, this.rankPrices4,
						this.rankExtras4);
				this.rankAdapter.setData(this, this.groupData, this.childData, 3,
						this.decimalPlaces);
				this.rankAdapter.notifyDataSetChanged();

			} else if (tabIndex == 5) {
				// Fills like group 4, speed included, into group 5's own arrays, and is shown at
				// position 4.
				if (this.tabResponse5 != null) {
					try {
						short num = this.tabResponse5.count;
						KFloat value = new KFloat();
						KFloat preClose = new KFloat();
						for (int i = 0; i < num; i++) {
							this.rankNames5[i] = this.tabResponse5.names[i];
							this.rankPrices5[i] = value
									.init(this.tabResponse5.prices[i]).toString();
							preClose.init(this.tabResponse5.preClosePrices[i])
									.toString();
							this.decimalPlaces[i] = (1 + KFloat
									.compare(value, preClose));
							this.rankExtras5[i] = value
									.init(this.tabResponse5.speeds[i]).toString();
						}
					} catch (Exception ignored) {
					}
				}

				this.groupData = buildGroupList(this.sortTitles);
				this.childData = buildChildList(this.sortTitles,
						this.rankNames5, this.rankNames5, this.rankPrices5,
						this.rankExtras5);
				this.rankAdapter.setData(this, this.groupData, this.childData, 4,
						this.decimalPlaces);
				this.rankAdapter.notifyDataSetChanged();

			} else if (tabIndex == 6) {
				// Fills like group 4, but the row's figure is the volume ratio, and it is shown at
				// position 5.
				if (this.tabResponse6 != null) {
					try {
						short num = this.tabResponse6.count;
						KFloat value = new KFloat();
						KFloat preClose = new KFloat();
						for (int i = 0; i < num; i++) {
							this.rankNames6[i] = this.tabResponse6.names[i];
							this.rankPrices6[i] = value
									.init(this.tabResponse6.prices[i]).toString();
							preClose.init(this.tabResponse6.preClosePrices[i])
									.toString();
							// Same order rule: compare before value takes the volume ratio.
							this.decimalPlaces[i] = (1 + KFloat
									.compare(value, preClose));
							this.rankExtras6[i] = value
									.init(this.tabResponse6.volumeRatios[i]).toString();
						}
					} catch (Exception ignored) {
					}
				}

				this.groupData = buildGroupList(this.sortTitles);
				this.childData = buildChildList(this.sortTitles,
						this.rankNames6, this.rankNames6, this.rankPrices6,
						this.rankExtras6);
				this.rankAdapter.setData(this, this.groupData, this.childData, 5,
						this.decimalPlaces);
				this.rankAdapter.notifyDataSetChanged();

			} else if (tabIndex == 7) {
				// The figure is the order ratio. Group 8 reads the same field from its own reply
				// into separate arrays.
				if (this.tabResponse7 != null) {
					try {
						short num = this.tabResponse7.count;
						KFloat value = new KFloat();
						KFloat preClose = new KFloat();
						for (int i = 0; i < num; i++) {
							this.rankNames7[i] = this.tabResponse7.names[i];
							this.rankPrices7[i] = value
									.init(this.tabResponse7.prices[i]).toString();
							preClose.init(this.tabResponse7.preClosePrices[i])
									.toString();
							this.decimalPlaces[i] = (1 + KFloat
									.compare(value, preClose));
							this.rankExtras7[i] = value
									.init(this.tabResponse7.orderRatios[i]).toString();
						}
					} catch (Exception ignored) {
					}
				}

				this.groupData = buildGroupList(this.sortTitles);
				this.childData = buildChildList(this.sortTitles,
						this.rankNames7, this.rankNames7, this.rankPrices7,
						this.rankExtras7);
				this.rankAdapter.setData(this, this.groupData, this.childData, 6,
						this.decimalPlaces);
				this.rankAdapter.notifyDataSetChanged();
			} else if (tabIndex == 8) {
				// Fills like group 7, with the order ratio as the figure, and is shown at position
				// 7.
				if (this.tabResponse8 != null) {
					try {
						short num = this.tabResponse8.count;
						KFloat value = new KFloat();
						KFloat preClose = new KFloat();
						for (int i = 0; i < num; i++) {
							this.rankNames8[i] = this.tabResponse8.names[i];
							this.rankPrices8[i] = value
									.init(this.tabResponse8.prices[i]).toString();
							preClose.init(this.tabResponse8.preClosePrices[i])
									.toString();
							this.decimalPlaces[i] = (1 + KFloat
									.compare(value, preClose));
							this.rankExtras8[i] = value
									.init(this.tabResponse8.orderRatios[i]).toString();
						}
					} catch (Exception ignored) {
					}
				}

				this.groupData = buildGroupList(this.sortTitles);
				this.childData = buildChildList(this.sortTitles,
						this.rankNames8, this.rankNames8, this.rankPrices8,
						this.rankExtras8);
				this.rankAdapter.setData(this, this.groupData, this.childData, 7,
						this.decimalPlaces);
				this.rankAdapter.notifyDataSetChanged();
			} else if (tabIndex == 9) {
				// The figure is the amount. This is the last group, shown at position 8.
				if (this.tabResponse9 != null) {
					try {
						short num = this.tabResponse9.count;
						KFloat value = new KFloat();
						KFloat preClose = new KFloat();
						for (int i = 0; i < num; i++) {
							this.rankNames9[i] = this.tabResponse9.names[i];
							this.rankPrices9[i] = value
									.init(this.tabResponse9.prices[i]).toString();
							preClose.init(this.tabResponse9.preClosePrices[i])
									.toString();
							this.decimalPlaces[i] = (1 + KFloat
									.compare(value, preClose));
							this.rankExtras9[i] = value
									.init(this.tabResponse9.amounts[i]).toString();
						}
					} catch (Exception ignored) {
					}
				}

				this.groupData = buildGroupList(this.sortTitles);
				this.childData = buildChildList(this.sortTitles,
						this.rankNames9, this.rankNames9, this.rankPrices9,
						this.rankExtras9);
				// Nine groups cover the 0-based positions 0 to 8.
				this.rankAdapter.setData(this, this.groupData, this.childData, 8,
						this.decimalPlaces);
				this.rankAdapter.notifyDataSetChanged();
			}
		}

	}

	/*
	 * 请求指定分组的排名数据，并刷新其后一个分组的列表
	 */
	public final void loadNextTab(int tabIndex) {
		// tabIndex is the 0-based group, coming from uiHandler, the refresh, a tab click or
		// onExit. This sends the request for that group with the current market and isQuick false.
		// It then redraws the same group from its older reply until the new reply arrives and the
		// callback fills it again. Example: tabIndex 3 asks for group 4 through rankCallback4 and
		// redraws from tabResponse4. Values outside 0-8 do nothing.
		if (tabIndex == 0) {
			requestRank8Primary(this.currentIndex, false);
			fillTabData(tabIndex + 1);
		} else if (tabIndex == 1) {
			requestRank8Secondary(this.currentIndex, false);
			fillTabData(tabIndex + 1);
		} else if (tabIndex == 2) {
			requestRank9(this.currentIndex, false);
			fillTabData(tabIndex + 1);
		} else if (tabIndex == 3) {
			requestRank14Primary(this.currentIndex, false);
			fillTabData(tabIndex + 1);
		} else if (tabIndex == 4) {
			requestRank14Secondary(this.currentIndex, false);
			fillTabData(tabIndex + 1);
		} else if (tabIndex == 5) {
			requestRank13(this.currentIndex, false);
			fillTabData(tabIndex + 1);
		} else if (tabIndex == 6) {
			requestRank12Primary(this.currentIndex, false);
			fillTabData(tabIndex + 1);
		} else if (tabIndex == 7) {
			requestRank12Secondary(this.currentIndex, false);
			fillTabData(tabIndex + 1);
		} else if (tabIndex == 8) {
			requestRank7(this.currentIndex, false);
			fillTabData(tabIndex + 1);
		}

	}

	@Override
	protected final void loadData() {
		// Sets up the list: the listeners first, then adapter data built from the group 1 arrays,
		// which still hold "--" before any reply.
		super.loadData();
		this.rankListView = ((ExpandableListView) findViewById(R.id.rank_list));
		this.rankListView.setOnChildClickListener(this.childClickListener);
		this.rankListView
				.setOnItemLongClickListener(new ItemLongClickListener(this,
						(byte) 0));
		this.rankListView.setOnGroupClickListener(new GroupClickListener(this,
				(byte) 0));
		this.groupData = buildGroupList(this.sortTitles);
		this.childData = buildChildList(this.sortTitles, this.rankNames1,
				this.rankNames1, this.rankPrices1, this.rankExtras1);
		RankingResponse firstResponse = this.tabResponse1;
		// rankAdapter must exist before any fillTabData call, since every fill calls setData on it
		// without a null check.
		this.rankAdapter = new CybExpandableAdapter(this, this.groupData, this.childData);
		this.rankListView.setAdapter(this.rankAdapter);
		this.rankListView.setGroupIndicator(null);
		// Group 0 is expanded before the expand listener is set on the next line, so this first
		// expansion neither sets currentTab nor starts a loader.
		this.rankListView.expandGroup(0);
		this.rankListView.setOnGroupExpandListener(new GroupExpandListener(this));
		this.rankListView.setOnScrollListener(new ListScrollListener(this));
		this.rankAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onExit()
	{
		// Reloads the group currently open, by the same path as a timed refresh.
		loadNextTab(this.currentTab);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loader thread 0 is started before uiHandler is created. TabTask sends its message only
		// if it finds uiHandler already set.
		this.tabLoaderThread0 = new Thread(this.tabTask0);
		this.tabLoaderThread0.start();
		this.uiHandler = new UiHandler(this);
		// Each button is looked up only if it is still null, and then all five share
		// tabButtonListener.
		if (this.tabButton2 != null) {
			this.tabButton2.setOnClickListener(this.tabButtonListener);
		} else {

			this.tabButton2 = ((Button) findViewById(R.id.tab_button_2));
			this.tabButton2.setOnClickListener(this.tabButtonListener);

		}

		if (this.tabButton1 != null) {
			this.tabButton1.setOnClickListener(this.tabButtonListener);
		} else {

			this.tabButton1 = ((Button) findViewById(R.id.tab_button_1));
			this.tabButton1.setOnClickListener(this.tabButtonListener);

		}

		if (this.tabButton3 != null) {
			this.tabButton3.setOnClickListener(this.tabButtonListener);
		} else {

			this.tabButton3 = ((Button) findViewById(R.id.tab_button_3));
			this.tabButton3.setOnClickListener(this.tabButtonListener);

		}

		if (this.tabButton4 != null) {
			this.tabButton4.setOnClickListener(this.tabButtonListener);
		} else {

			this.tabButton4 = ((Button) findViewById(R.id.tab_button_4));
			this.tabButton4.setOnClickListener(this.tabButtonListener);

		}

		if (this.tabButton5 != null) {
			this.tabButton5.setOnClickListener(this.tabButtonListener);
		} else {

			this.tabButton5 = ((Button) findViewById(R.id.tab_button_5));
			this.tabButton5.setOnClickListener(this.tabButtonListener);

		}

	}

	@Override
	protected void onPause() {
		// Marks the screen for a fresh group 1 request on the next resume.
		this.needsRefresh = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Requests group 1 for the current market with the loading indicator shown, expands group
		// 0, then starts or stops the shared refresh timer to match the auto-refresh setting.
		// rankListView is used without a null check, so loadData must have run first.
		this.needsRefresh = true;
		if (this.needsRefresh) {
			showLoading(this);
			requestRank8Primary(this.currentIndex, false);

			this.needsRefresh = false;
		}
		this.rankListView.expandGroup(0);

		if (AppConfig.isAutoRefresh()) {
			// The static timer is pointed at this list and this activity's refreshTask again on
			// every resume.
			ListScrollListener.setRefreshTarget(this.rankListView, this.refreshTask);
			ListScrollListener.startAutoRefresh();
		} else {
			ListScrollListener.stopAutoRefresh();
		}
		super.onResume();
	}


	/** A ranking's rows: kept as the group's response and shown in that group. */
	static class RankCallback extends RequestCallback<HAGActivity> {
		/**
		 * The 1-based group this callback stores and fills.
		 */
		private final int group;

		RankCallback(HAGActivity owner, int group) {
			// The same activity is passed as both arguments to RequestCallback, and the methods
			// below reach it as owner.
			super(owner, owner);
			this.group = group;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// The reply is cast to RankingResponse and stored before the fill, so fillTabData and
			// later row clicks both read the new data.
			owner.setResponse(group, (RankingResponse) ptl);
			owner.fillTabData(group);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Any status report only clears the loading indicator; it stores and draws nothing.
			owner.dismissLoading();
		}
	}

	/**
	 * Stores a reply for a 1-based group. Any number other than 1 to 8, including 0 or 10, lands
	 * in tabResponse9.
	 */
	final void setResponse(int group, RankingResponse response) {
		switch (group) {
		case 1: tabResponse1 = response; break;
		case 2: tabResponse2 = response; break;
		case 3: tabResponse3 = response; break;
		case 4: tabResponse4 = response; break;
		case 5: tabResponse5 = response; break;
		case 6: tabResponse6 = response; break;
		case 7: tabResponse7 = response; break;
		case 8: tabResponse8 = response; break;
		default: tabResponse9 = response;
		}
	}

	/**
	 * Returns the stored reply for a 1-based group, or null if none has arrived. A number outside
	 * 1 to 9 throws ArrayIndexOutOfBoundsException.
	 */
	final RankingResponse responseOf(int group) {
		RankingResponse[] all = { tabResponse1, tabResponse2, tabResponse3, tabResponse4, tabResponse5, tabResponse6,
				tabResponse7, tabResponse8, tabResponse9 };
		return all[group - 1];
	}

	/**
	 * Each RankResponseTab class binds one fixed group, 1 to 9. The first constructor argument is
	 * not used; only owner reaches RankCallback.
	 */
	static final class RankResponseTab1 extends RankCallback {
		RankResponseTab1(HAGActivity activity, HAGActivity owner) {
			super(owner, 1);
		}
	}

	static final class RankResponseTab2 extends RankCallback {
		RankResponseTab2(HAGActivity activity, HAGActivity owner) {
			super(owner, 2);
		}
	}

	static final class RankResponseTab3 extends RankCallback {
		RankResponseTab3(HAGActivity activity, HAGActivity owner) {
			super(owner, 3);
		}
	}

	static final class RankResponseTab4 extends RankCallback {
		RankResponseTab4(HAGActivity activity, HAGActivity owner) {
			super(owner, 4);
		}
	}

	static final class RankResponseTab5 extends RankCallback {
		RankResponseTab5(HAGActivity activity, HAGActivity owner) {
			super(owner, 5);
		}
	}

	static final class RankResponseTab6 extends RankCallback {
		RankResponseTab6(HAGActivity activity, HAGActivity owner) {
			super(owner, 6);
		}
	}

	static final class RankResponseTab7 extends RankCallback {
		RankResponseTab7(HAGActivity activity, HAGActivity owner) {
			super(owner, 7);
		}
	}

	static final class RankResponseTab8 extends RankCallback {
		RankResponseTab8(HAGActivity activity, HAGActivity owner) {
			super(owner, 8);
		}
	}

	static final class RankResponseTab9 extends RankCallback {
		RankResponseTab9(HAGActivity activity, HAGActivity owner) {
			super(owner, 9);
		}
	}

	/**
	 * Each runableTabTask class fixes one 0-based group, 0 to 8, for TabTask.
	 */
	static final class runableTabTask0 extends TabTask {
		runableTabTask0(HAGActivity activity) {
			super(activity, 0);
		}
	}

	static final class runableTabTask1 extends TabTask {
		runableTabTask1(HAGActivity activity) {
			super(activity, 1);
		}
	}

	static final class runableTabTask2 extends TabTask {
		runableTabTask2(HAGActivity activity) {
			super(activity, 2);
		}
	}

	static final class runableTabTask3 extends TabTask {
		runableTabTask3(HAGActivity activity) {
			super(activity, 3);
		}
	}

	static final class runableTabTask4 extends TabTask {
		runableTabTask4(HAGActivity activity) {
			super(activity, 4);
		}
	}

	static final class runableTabTask5 extends TabTask {
		runableTabTask5(HAGActivity activity) {
			super(activity, 5);
		}
	}

	static final class runableTabTask6 extends TabTask {
		runableTabTask6(HAGActivity activity) {
			super(activity, 6);
		}
	}

	static final class runableTabTask7 extends TabTask {
		runableTabTask7(HAGActivity activity) {
			super(activity, 7);
		}
	}

	static final class runableTabTask8 extends TabTask {
		runableTabTask8(HAGActivity activity) {
			super(activity, 8);
		}
	}

	/** A loader thread: asks the UI thread to request its group's ranking. */
	static class TabTask implements Runnable {
		private final HAGActivity activity;
		private final int tab;

		TabTask(HAGActivity activity, int tab) {
			this.activity = activity;
			this.tab = tab;
		}

		@Override
		public void run() {
			// The field is read once. A null handler means nothing is sent and the thread ends.
			Handler handler = activity.uiHandler;
			if (handler != null) {
				// msg.what carries the 0-based group, which UiHandler passes straight to
				// loadNextTab.
				handler.sendEmptyMessage(tab);
			}
		}
	}

	/**
	 * Runs on the main looper whatever thread creates it, so loadNextTab and the adapter updates
	 * it triggers happen on the UI thread.
	 */
	static final class UiHandler extends Handler {
		private final HAGActivity activity;

		UiHandler(HAGActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.loadNextTab(msg.what);
		}
	}

	/** The timed refresh asks the group shown again. */
	static final class RefreshRunnable implements Runnable {
		private final HAGActivity activity;

		RefreshRunnable(HAGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// currentTab is read when the task runs, so the refresh follows whichever group was
			// expanded last.
			activity.loadNextTab(activity.currentTab);
		}
	}

	/** A row opens its stock. */
	static final class ChildClickListener implements ExpandableListView.OnChildClickListener {
		private final HAGActivity activity;

		ChildClickListener(HAGActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
			// List groups are 0-based and responseOf is 1-based, hence group + 1. Clicking row 2
			// of the first group reads row 2 of tabResponse1.
			RankingResponse response = activity.responseOf(group + 1);
			// The list always shows five rows. When the reply has fewer rows, or no reply has
			// arrived yet, the extra rows return false and the click is not handled here.
			if (response == null || child >= response.count) {
				return false;
			}
			// The stock's name, code and market go into the shared PrefsStore bundle, which is
			// then passed to navigate.
			PrefsStore.bundle.putString("HQ_STOCKNAME", response.names[child]);
			PrefsStore.bundle.putString("HQ_STOCKCODE", response.codes[child]);
			PrefsStore.bundle.putShort("HQ_MARKETID", response.markets[child]);
			activity.navigate(111, PrefsStore.bundle, -1, false);
			return true;
		}
	}

	/** Market tabs 1-5 rank markets 701-705 on this screen. */
	static final class TabClickListener implements View.OnClickListener {
		private final HAGActivity activity;

		TabClickListener(HAGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The array is built at click time, so all five buttons must already be set by
			// onCreate.
			Button[] tabs = { activity.tabButton1, activity.tabButton2, activity.tabButton3, activity.tabButton4, activity.tabButton5 };
			for (int i = 0; i < tabs.length; i++) {
				// Only the clicked button ends selected; the others are cleared.
				tabs[i].setSelected(tabs[i] == v);
				if (tabs[i] == v) {
					// Button index 0-4 maps to market 701-705. A view that is none of the five
					// leaves currentIndex unchanged.
					activity.currentIndex = 701 + i;
				}
			}
			// The open group is reloaded for the new market. The other groups keep their old
			// replies until they are opened again.
			activity.loadNextTab(activity.currentTab);
		}
	}

	/** An opened group becomes the one shown: its ranking is asked. */
	static final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
		private final HAGActivity activity;

		GroupExpandListener(HAGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGroupExpand(int group) {
			// currentTab is set before the loader starts, so from now on refreshes and tab clicks
			// target this group.
			activity.currentTab = group;
			activity.startTabLoader(group);
		}
	}

	/**
	 * Returning false leaves group clicks to the list, which expands or collapses the group as
	 * usual. The constructor arguments are not kept.
	 */
	static final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
		GroupClickListener(HAGActivity activity, byte unused) {
		}

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int group, long id) {
			return false;
		}
	}

	/**
	 * Returning false marks a long click as not handled. The constructor arguments are not kept.
	 */
	static final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		ItemLongClickListener(HAGActivity activity, byte unused) {
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return false;
		}
	}

	/** The list's timed refresh, kept while the screen shows. */
	static final class ListScrollListener implements AbsListView.OnScrollListener {
		/**
		 * Static, so every instance and every activity share one timer, which onResume points at
		 * the current list each time.
		 */
		private static final LifecycleDispatcher timer = new LifecycleDispatcher();

		ListScrollListener(HAGActivity activity) {
		}

		static void setRefreshTarget(View view, Runnable task) {
			timer.destroy();
			timer.attach(view, task);
		}

		static void startAutoRefresh() {
			timer.start();
		}

		static void stopAutoRefresh() {
			timer.stop();
		}

		/**
		 * The scroll callbacks do nothing. What this class adds to the screen is the static timer.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int first, int visible, int total) {
		}
	}
}
