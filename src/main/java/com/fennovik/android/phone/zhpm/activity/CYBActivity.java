/*
 * Shows nine ChiNext stock rankings as the groups of an expandable list and refreshes them from
 * the quote service. A loader Runnable runs on its own thread, waits for handler to exist, and
 * posts its group index to CybUiHandler, which calls requestTab on the main thread to send the
 * matching QuoteRequest.requestRanking. Each reply comes back through a TabDataCallback, which
 * stores it with setResult and redraws with showTab; showTab copies up to five rows into that
 * tab's name, value and extra arrays and rebuilds the list data. Expanding a group starts that
 * group's loader and redraws at once from whatever result is already stored. Tapping a row opens
 * the stock through navigate(111), using the clicked group's stored result.
 */
package com.fennovik.android.phone.zhpm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.QuoteRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.quote.RankingResponse;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.util.KFloat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创业板(cyb)界面活动类
 */
public class CYBActivity extends ZHPMBaseActivity {

    // ========================================================================
    // 成员变量
    // ========================================================================

    ExpandableListView listView;
    /**
     * Created in loadData; showTab dereferences it, so loadData has to run before any ranking
     * reply is drawn.
     */
    CybExpandableAdapter adapter;
    String[][] groupLabels;
    /**
     * Assigned in onCreate only after loadTask0's thread has started, which is why CybLoadTask
     * polls for it before posting a message.
     */
    Handler handler;

    // 分组数据
    private List groupData = new ArrayList();
    // 子项数据
    private List childData = new ArrayList();

    /**
     * Nine titles, one per group: index i is group i in the list and tab i + 1 in showTab,
     * setResult and resultOf, so reordering these strings changes what every group means.
     */
    private String[] rankTitles = {
            "今日涨幅排名", "今日跌幅排名", "今日振幅排名",
            "5分钟涨速排名", "5分钟跌速排名",
            "今日量比排名", "今日委比前排名", "今日委比后排名", "今日总金额排名"
    };

    // Tab 0: 涨幅排名
    private String[] tab1Names = {"--", "--", "--", "--", "--"};
    /**
     * Each tab's three arrays hold five rows and start as "--", which stays on screen for any row
     * no reply has filled; a later reply with fewer rows leaves the older rows after it in place.
     */
    private String[] tab1Values = {"--", "--", "--", "--", "--"};
    private String[] tab1Extras = {"--", "--", "--", "--", "--"};

    // Tab 1: 跌幅排名
    private String[] tab2Names = {"--", "--", "--", "--", "--"};
    private String[] tab2Values = {"--", "--", "--", "--", "--"};
    private String[] tab2Extras = {"--", "--", "--", "--", "--"};

    // Tab 2: 振幅排名
    private String[] tab3Names = {"--", "--", "--", "--", "--"};
    private String[] tab3Values = {"--", "--", "--", "--", "--"};
    private String[] tab3Extras = {"--", "--", "--", "--", "--"};

    // Tab 3: 涨速排名
    private String[] tab4Names = {"--", "--", "--", "--", "--"};
    private String[] tab4Values = {"--", "--", "--", "--", "--"};
    private String[] tab4Extras = {"--", "--", "--", "--", "--"};

    // Tab 4: 跌速排名
    private String[] tab5Names = {"--", "--", "--", "--", "--"};
    private String[] tab5Values = {"--", "--", "--", "--", "--"};
    private String[] tab5Extras = {"--", "--", "--", "--", "--"};

    // Tab 5: 量比排名
    private String[] tab6Names = {"--", "--", "--", "--", "--"};
    private String[] tab6Values = {"--", "--", "--", "--", "--"};
    private String[] tab6Extras = {"--", "--", "--", "--", "--"};

    // Tab 6: 委比前排名
    private String[] tab7Names = {"--", "--", "--", "--", "--"};
    private String[] tab7Values = {"--", "--", "--", "--", "--"};
    private String[] tab7Extras = {"--", "--", "--", "--", "--"};

    // Tab 7: 委比后排名
    private String[] tab8Names = {"--", "--", "--", "--", "--"};
    private String[] tab8Values = {"--", "--", "--", "--", "--"};
    private String[] tab8Extras = {"--", "--", "--", "--", "--"};

    // Tab 8: 总金额排名
    private String[] tab9Names = {"--", "--", "--", "--", "--"};
    private String[] tab9Values = {"--", "--", "--", "--", "--"};
    private String[] tab9Extras = {"--", "--", "--", "--", "--"};

    /**
     * Written only by tabs 4 and 5, which store the price comparison plus one in entry i; it is
     * shared by all tabs, never reset, and passed to setData on every redraw.
     */
    private int[] levels = {1, 1, 1, 1, 1};
    /**
     * One icon per row; buildRankRows indexes this by row, so it also limits rows to five.
     */
    private int[] icons = {
            R.drawable.rank_icon, R.drawable.rank_icon, R.drawable.rank_icon,
            R.drawable.rank_icon, R.drawable.rank_icon
    };

    /**
     * Latest reply for each tab, written by setResult and read by showTab and resultOf; while a
     * field is null, showTab leaves that tab's "--" placeholders untouched.
     */
    RankingResponse riseRankResult;           // 涨幅排名结果
    RankingResponse fallRankResult;           // 跌幅排名结果
    RankingResponse amplitudeRankResult;      // 振幅排名结果
    RankingResponse riseSpeedRankResult;      // 涨速排名结果
    RankingResponse fallSpeedRankResult;      // 跌速排名结果
    RankingResponse volumeRatioRankResult;    // 量比排名结果
    RankingResponse committeeBeforeRankResult; // 委比前排名结果
    RankingResponse committeeAfterRankResult;  // 委比后排名结果
    RankingResponse totalAmountRankResult;    // 总金额排名结果

    ExpandableListView.OnChildClickListener childClickListener = new ChildClickHandler(this);

    /**
     * One callback per tab, numbered 1 to 9 in rankTitles order; each request method passes its
     * own callback, so a reply lands in the result field of the tab that asked for it.
     */
    private TabDataCallbackA tab1Callback = new TabDataCallbackA(this, this);
    TabDataCallbackB tab2Callback = new TabDataCallbackB(this, this);
    TabDataCallbackC tab3Callback = new TabDataCallbackC(this, this);
    TabDataCallbackD tab4Callback = new TabDataCallbackD(this, this);
    TabDataCallbackE tab5Callback = new TabDataCallbackE(this, this);
    TabDataCallbackF tab6Callback = new TabDataCallbackF(this, this);
    TabDataCallbackG tab7Callback = new TabDataCallbackG(this, this);
    TabDataCallbackH tab8Callback = new TabDataCallbackH(this, this);
    TabDataCallbackI tab9Callback = new TabDataCallbackI(this, this);

    public CYBActivity() {
        // 705 is the screen number ZHPMBaseActivity.loadData checks to mark the ChiNext button as
        // selected.
        currentIndex = 705;
    }

    // ========================================================================
    // 内部辅助方法
    // ========================================================================

    /**
     * 构建标题列表
     */
    private static List buildTitleList(String[] titles) {
        // One map per title under the key "List", which CybExpandableAdapter.getGroupView reads
        // for the header text; the nine rankTitles therefore give nine groups.
        List list = new ArrayList();
        for (int i = 0; i < titles.length; i++) {
            Map map = new HashMap();
            list.add(map);
            map.put("List", titles[i]);
        }
        return list;
    }

    /**
     * 构建排名数据行
     */
    private List buildRankRows(String[] titles, String[] names, String[] cellNames,
                               String[] values, String[] extras) {
        // Every title gets an equal row list built from the same arrays, so each group displays
        // the rows of the tab being drawn.
        List list = new ArrayList();
        for (int i = 0; i < titles.length; i++) {
            List row = new ArrayList();
            // names only bounds the loop and the cell text comes from cellNames. So cellNames,
            // values and extras must be at least as long as names.
            for (int j = 0; j < names.length; j++) {
                Map cell = new HashMap();
                row.add(cell);
                cell.put("MC", cellNames[j]);
                cell.put("XJ", values[j]);
                cell.put("PHZD", extras[j]);
                // getChildView reads MC, XJ and PHZD; IMAGE is stored in the cell but the shown
                // adapter does not read it.
                cell.put("IMAGE", Integer.valueOf(icons[j]));
            }
            list.add(row);
        }
        return list;
    }

    /**
     * 根据选中Tab更新显示数据
     * @param tabIndex 选中的Tab索引(1-9)
     */
    private void showTab(int tabIndex) {
        // Tab n reads the n-th result field, copies its first count rows into tab n's arrays,
        // rebuilds the nine groups and passes n - 1 to setData. For example, a riseRankResult with
        // count 3 overwrites rows 0 to 2 of the tab 1 arrays and leaves rows 3 and 4 as they were.
        if (tabIndex == 1) {
            // Unlike tabs 2 to 9, tab 1 rebuilds the list only when its result exists; with a null
            // result the list stays as it was.
            if (riseRankResult != null) {
                try {
                    short count = riseRankResult.count;
                    KFloat fmtValue = new KFloat();
                    // The loop runs while i < count into five-slot arrays, and any exception
                    // thrown here is swallowed, so rows copied before it stay and the list is
                    // still rebuilt.
                    for (int i = 0; i < count; i++) {
                        tab1Names[i] = riseRankResult.names[i];
                        // fmtValue is re-initialised for each raw value and formatted straight
                        // away, so one KFloat instance serves both the price column and the third
                        // column.
                        tab1Values[i] = fmtValue.init(riseRankResult.prices[i]).toString();
                        tab1Extras[i] = fmtValue.init(riseRankResult.changeRates[i]).toString();
                    }
                } catch (Exception e) {
                    // 忽略
                }
                groupData = buildTitleList(rankTitles);
                childData = buildRankRows(rankTitles, tab1Names, tab1Names, tab1Values, tab1Extras);
                // setData receives the group index and levels, but the shown adapter only keeps
                // the two lists; notifyDataSetChanged then makes the list redraw them.
                adapter.setData(this, groupData, childData, 0, levels);
                adapter.notifyDataSetChanged();
            }
        } else if (tabIndex == 2) {
            if (fallRankResult != null) {
                try {
                    short count = fallRankResult.count;
                    KFloat fmtValue = new KFloat();
                    for (int i = 0; i < count; i++) {
                        tab2Names[i] = fallRankResult.names[i];
                        tab2Values[i] = fmtValue.init(fallRankResult.prices[i]).toString();
                        tab2Extras[i] = fmtValue.init(fallRankResult.changeRates[i]).toString();
                    }
                } catch (Exception e) {
                    // 忽略
                }
            }
            groupData = buildTitleList(rankTitles);
            childData = buildRankRows(rankTitles, tab2Names, tab2Names, tab2Values, tab2Extras);
            adapter.setData(this, groupData, childData, 1, levels);
            adapter.notifyDataSetChanged();
        } else if (tabIndex == 3) {
            if (amplitudeRankResult != null) {
                try {
                    short count = amplitudeRankResult.count;
                    KFloat fmtValue = new KFloat();
                    for (int i = 0; i < count; i++) {
                        tab3Names[i] = amplitudeRankResult.names[i];
                        tab3Values[i] = fmtValue.init(amplitudeRankResult.prices[i]).toString();
                        // Each tab takes its third column from a different array of the reply:
                        // change rate for tabs 1 and 2, amplitude, speed, volume ratio, order
                        // ratio or amount for the others.
                        tab3Extras[i] = fmtValue.init(amplitudeRankResult.amplitudes[i]).toString();
                    }
                } catch (Exception e) {
                    // 忽略
                }
            }
            groupData = buildTitleList(rankTitles);
            childData = buildRankRows(rankTitles, tab3Names, tab3Names, tab3Values, tab3Extras);
            adapter.setData(this, groupData, childData, 2, levels);
            adapter.notifyDataSetChanged();
        } else if (tabIndex == 4) {
            if (riseSpeedRankResult != null) {
                try {
                    short count = riseSpeedRankResult.count;
                    KFloat fmtValue = new KFloat();
                    KFloat fmtAlt = new KFloat();
                    for (int i = 0; i < count; i++) {
                        tab4Names[i] = riseSpeedRankResult.names[i];
                        tab4Values[i] = fmtValue.init(riseSpeedRankResult.prices[i]).toString();
                        // The formatted string is discarded; this call only loads the previous
                        // close into fmtAlt for the comparison below.
                        fmtAlt.init(riseSpeedRankResult.preClosePrices[i]).toString();
                        // fmtValue still holds this row's price at this point, so the comparison
                        // has to stay before the speeds init on the next line, which overwrites
                        // it.
                        levels[i] = KFloat.compare(fmtValue, fmtAlt) + 1;
                        tab4Extras[i] = fmtValue.init(riseSpeedRankResult.speeds[i]).toString();
                    }
                } catch (Exception e) {
                    // 忽略
                }
            }
            groupData = buildTitleList(rankTitles);
            childData = buildRankRows(rankTitles, tab4Names, tab4Names, tab4Values, tab4Extras);
            adapter.setData(this, groupData, childData, 3, levels);
            adapter.notifyDataSetChanged();
        } else if (tabIndex == 5) {
            if (fallSpeedRankResult != null) {
                try {
                    short count = fallSpeedRankResult.count;
                    KFloat fmtValue = new KFloat();
                    KFloat fmtAlt = new KFloat();
                    for (int i = 0; i < count; i++) {
                        tab5Names[i] = fallSpeedRankResult.names[i];
                        tab5Values[i] = fmtValue.init(fallSpeedRankResult.prices[i]).toString();
                        fmtAlt.init(fallSpeedRankResult.preClosePrices[i]).toString();
                        levels[i] = KFloat.compare(fmtValue, fmtAlt) + 1;
                        tab5Extras[i] = fmtValue.init(fallSpeedRankResult.speeds[i]).toString();
                    }
                } catch (Exception e) {
                    // 忽略
                }
            }
            groupData = buildTitleList(rankTitles);
            childData = buildRankRows(rankTitles, tab5Names, tab5Names, tab5Values, tab5Extras);
            adapter.setData(this, groupData, childData, 4, levels);
            adapter.notifyDataSetChanged();
        } else if (tabIndex == 6) {
            if (volumeRatioRankResult != null) {
                try {
                    short count = volumeRatioRankResult.count;
                    KFloat fmtValue = new KFloat();
                    for (int i = 0; i < count; i++) {
                        tab6Names[i] = volumeRatioRankResult.names[i];
                        tab6Values[i] = fmtValue.init(volumeRatioRankResult.prices[i]).toString();
                        tab6Extras[i] = fmtValue.init(volumeRatioRankResult.volumeRatios[i]).toString();
                    }
                } catch (Exception e) {
                    // 忽略
                }
            }
            groupData = buildTitleList(rankTitles);
            childData = buildRankRows(rankTitles, tab6Names, tab6Names, tab6Values, tab6Extras);
            adapter.setData(this, groupData, childData, 5, levels);
            adapter.notifyDataSetChanged();
        } else if (tabIndex == 7) {
            if (committeeBeforeRankResult != null) {
                try {
                    short count = committeeBeforeRankResult.count;
                    KFloat fmtValue = new KFloat();
                    for (int i = 0; i < count; i++) {
                        tab7Names[i] = committeeBeforeRankResult.names[i];
                        tab7Values[i] = fmtValue.init(committeeBeforeRankResult.prices[i]).toString();
                        tab7Extras[i] = fmtValue.init(committeeBeforeRankResult.orderRatios[i]).toString();
                    }
                } catch (Exception e) {
                    // 忽略
                }
            }
            groupData = buildTitleList(rankTitles);
            childData = buildRankRows(rankTitles, tab7Names, tab7Names, tab7Values, tab7Extras);
            adapter.setData(this, groupData, childData, 6, levels);
            adapter.notifyDataSetChanged();
        } else if (tabIndex == 8) {
            if (committeeAfterRankResult != null) {
                try {
                    short count = committeeAfterRankResult.count;
                    KFloat fmtValue = new KFloat();
                    for (int i = 0; i < count; i++) {
                        tab8Names[i] = committeeAfterRankResult.names[i];
                        tab8Values[i] = fmtValue.init(committeeAfterRankResult.prices[i]).toString();
                        tab8Extras[i] = fmtValue.init(committeeAfterRankResult.orderRatios[i]).toString();
                    }
                } catch (Exception e) {
                    // 忽略
                }
            }
            groupData = buildTitleList(rankTitles);
            childData = buildRankRows(rankTitles, tab8Names, tab8Names, tab8Values, tab8Extras);
            adapter.setData(this, groupData, childData, 7, levels);
            adapter.notifyDataSetChanged();
        } else if (tabIndex == 9) {
            if (totalAmountRankResult != null) {
                try {
                    short count = totalAmountRankResult.count;
                    KFloat fmtValue = new KFloat();
                    for (int i = 0; i < count; i++) {
                        tab9Names[i] = totalAmountRankResult.names[i];
                        tab9Values[i] = fmtValue.init(totalAmountRankResult.prices[i]).toString();
                        tab9Extras[i] = fmtValue.init(totalAmountRankResult.amounts[i]).toString();
                    }
                } catch (Exception e) {
                    // 忽略
                }
            }
            groupData = buildTitleList(rankTitles);
            childData = buildRankRows(rankTitles, tab9Names, tab9Names, tab9Values, tab9Extras);
            adapter.setData(this, groupData, childData, 8, levels);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 启动指定序号的加载线程，并刷新下一个Tab的显示
     * @param index 加载任务序号(0-8)
     */
    private void startLoadTask(int index) {
        // Called by GroupExpandListener2 with the expanded group, 0 to 8; it starts a new thread
        // for loadTask(index), which later leads to requestTab(index), and at once redraws tab
        // index + 1 from the stored result, so the previous reply shows until the new one arrives.
        // Any other index does nothing.
        if (index == 0) {
            fetchThread0 = new Thread(loadTask0);
            fetchThread0.start();
            showTab(index + 1);
        } else if (index == 1) {
            fetchThread1 = new Thread(loadTask1);
            fetchThread1.start();
            showTab(index + 1);
        } else if (index == 2) {
            fetchThread2 = new Thread(loadTask2);
            fetchThread2.start();
            showTab(index + 1);
        } else if (index == 3) {
            fetchThread3 = new Thread(loadTask3);
            fetchThread3.start();
            showTab(index + 1);
        } else if (index == 4) {
            fetchThread4 = new Thread(loadTask4);
            fetchThread4.start();
            showTab(index + 1);
        } else if (index == 5) {
            fetchThread5 = new Thread(loadTask5);
            fetchThread5.start();
            showTab(index + 1);
        } else if (index == 6) {
            fetchThread6 = new Thread(loadTask6);
            fetchThread6.start();
            showTab(index + 1);
        } else if (index == 7) {
            fetchThread7 = new Thread(loadTask7);
            fetchThread7.start();
            showTab(index + 1);
        } else if (index == 8) {
            fetchThread8 = new Thread(loadTask8);
            fetchThread8.start();
            showTab(index + 1);
        }
    }

    /**
     * 加载第1个Tab（涨幅排名）的排名数据
     */
    private void requestRankData(boolean showLoadingDialog) {
        // Serves group 0: requestTab calls it with true and onResume with false, while the other
        // eight request methods always pass true.
        setLoading(showLoadingDialog);
        // Only the third and fourth arguments differ between tabs: tabs 1 and 2 send 8 with 1 and
        // 0, tabs 4 and 5 send 14 with 1 and 0, tabs 7 and 8 send 12 with 1 and 0, and tabs 3, 6
        // and 9 send 9, 13 and 7 with 1.
        QuoteRequest.requestRanking(7, 128, 8, 1, tab1Callback, "hq_zhpm", showLoadingDialog);
    }

    /**
     * 加载第2个Tab的排名数据
     */
    private void requestTab2RankData() {
        setLoading(true);
        // The reply goes to tab2Callback, which stores it as fallRankResult and redraws tab 2.
        QuoteRequest.requestRanking(7, 128, 8, 0, tab2Callback, "hq_zhpm", true);
    }

    /**
     * 加载第3个Tab的排名数据
     */
    private void requestTab3RankData() {
        setLoading(true);
        QuoteRequest.requestRanking(7, 128, 9, 1, tab3Callback, "hq_zhpm", true);
    }

    /**
     * 加载第4个Tab的排名数据
     */
    private void requestTab4RankData() {
        setLoading(true);
        QuoteRequest.requestRanking(7, 128, 14, 1, tab4Callback, "hq_zhpm", true);
    }

    /**
     * 加载第5个Tab的排名数据
     */
    private void requestTab5RankData() {
        setLoading(true);
        QuoteRequest.requestRanking(7, 128, 14, 0, tab5Callback, "hq_zhpm", true);
    }

    /**
     * 加载第6个Tab的排名数据
     */
    private void requestTab6RankData() {
        setLoading(true);
        QuoteRequest.requestRanking(7, 128, 13, 1, tab6Callback, "hq_zhpm", true);
    }

    /**
     * 加载第7个Tab的排名数据
     */
    private void requestTab7RankData() {
        setLoading(true);
        QuoteRequest.requestRanking(7, 128, 12, 1, tab7Callback, "hq_zhpm", true);
    }

    /**
     * 加载第8个Tab的排名数据
     */
    private void requestTab8RankData() {
        setLoading(true);
        QuoteRequest.requestRanking(7, 128, 12, 0, tab8Callback, "hq_zhpm", true);
    }

    /**
     * 加载第9个Tab的排名数据
     */
    private void requestTab9RankData() {
        setLoading(true);
        QuoteRequest.requestRanking(7, 128, 7, 1, tab9Callback, "hq_zhpm", true);
    }

    // ========================================================================
    // 生命周期 / UI初始化
    // ========================================================================

    /**
     * 初始化列表区域
     * 设置列表适配器与监听器，并展开第一个分组
     */
    @Override
    protected final void loadData() {
        super.loadData();

        // R.id.rank_list must exist in the layout; listView is used here and in onResume without a
        // null check.
        listView = (ExpandableListView) findViewById(R.id.rank_list);
        listView.setOnChildClickListener(childClickListener);
        // Both listeners return false, so long clicks and group clicks fall through to the list's
        // default handling, which expands or collapses the tapped group.
        listView.setOnItemLongClickListener(new ItemLongClickListener2(this, (byte) 0));
        listView.setOnGroupClickListener(new GroupClickListener2(this, (byte) 0));

        // The list starts with the tab 1 arrays, which are all "--" unless showTab(1) has already
        // filled them.
        groupData = buildTitleList(rankTitles);
        childData = buildRankRows(rankTitles, tab1Names, tab1Names,
                tab1Values, tab1Extras);
        RankingResponse snapshot = riseRankResult;
        adapter = new CybExpandableAdapter(this, groupData, childData);

        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        // Group 0 is expanded before the expand listener is attached, so this first expansion
        // starts no loader; loadTask0 from onCreate already requests group 0.
        listView.expandGroup(0);
        listView.setOnGroupExpandListener(new GroupExpandListener2(this));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading(this);
        // The thread starts before handler is assigned below; CybLoadTask waits up to about one
        // second (100 sleeps of 10 ms) for it, and if handler is still missing the first request
        // is never sent.
        fetchThread0 = new Thread(loadTask0);
        fetchThread0.start();
        this.handler = new CybUiHandler(this);
    }

    /**
     * 暂停时标记恢复后需要重新加载数据
     */
    @Override
    protected void onPause() {
        // Any pause marks the data stale, so the next onResume asks for tab 1 again.
        pendingReload = true;
        super.onPause();
    }

    /**
     * Activity恢复
     *
     * 若之前已暂停，则重新请求排名数据，并展开第一个分组
     */
    @Override
    protected void onResume() {
        // pendingReload starts true in ZHPMBaseActivity, so the first resume after onCreate also
        // requests tab 1, in addition to the request sent through loadTask0.
        if (pendingReload) {
            showLoading(this);
            requestRankData(false);
            pendingReload = false;
        }
        // Needs listView from loadData; group 0 is expanded again on every resume.
        listView.expandGroup(0);
        super.onResume();
    }

    // ========================================================================
    // 数据加载线程任务（Runnable）
    // ========================================================================

    Thread fetchThread0;
    /**
     * Each field keeps only the most recently started thread for its loader; startLoadTask
     * overwrites it without waiting for the previous thread.
     */
    Thread fetchThread1;
    Thread fetchThread2;
    Thread fetchThread3;
    Thread fetchThread4;
    Thread fetchThread5;
    Thread fetchThread6;
    Thread fetchThread7;
    Thread fetchThread8;

    /** 涨幅排名加载任务 */
    Runnable loadTask0 = new CybLoadTask0(this);

    /** 跌幅排名加载任务 */
    Runnable loadTask1 = new CybLoadTask1(this);

    /** 振幅排名加载任务 */
    Runnable loadTask2 = new CybLoadTask2(this);

    /** 涨速排名加载任务 */
    Runnable loadTask3 = new CybLoadTask3(this);

    /** 跌速排名加载任务 */
    Runnable loadTask4 = new CybLoadTask4(this);

    /** 量比排名加载任务 */
    Runnable loadTask5 = new CybLoadTask5(this);

    /** 委比前排名加载任务 */
    Runnable loadTask6 = new CybLoadTask6(this);

    /** 委比后排名加载任务 */
    Runnable loadTask7 = new CybLoadTask7(this);

    /** 总金额排名加载任务 */
    Runnable loadTask8 = new CybLoadTask8(this);


    /** A ranking's rows: kept as its tab's result and shown in that tab's group. */
    static class TabDataCallback extends RequestCallback<CYBActivity> {
        /**
         * 1 to 9, the same numbering used by showTab, setResult and resultOf.
         */
        private final int tab;

        TabDataCallback(CYBActivity owner, int tab) {
            super(owner, owner);
            this.tab = tab;
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // The reply is stored before redrawing because showTab reads the stored field, not the
            // reply itself.
            owner.setResult(tab, (RankingResponse) ptl);
            owner.showTab(tab);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Dismisses the loading indicator whatever status value is reported.
            owner.dismissLoading();
        }
    }

    final void setResult(int tab, RankingResponse result) {
        // Tab 9, and any number outside 1 to 8, is stored in totalAmountRankResult.
        switch (tab) {
        case 1: riseRankResult = result; break;
        case 2: fallRankResult = result; break;
        case 3: amplitudeRankResult = result; break;
        case 4: riseSpeedRankResult = result; break;
        case 5: fallSpeedRankResult = result; break;
        case 6: volumeRatioRankResult = result; break;
        case 7: committeeBeforeRankResult = result; break;
        case 8: committeeAfterRankResult = result; break;
        default: totalAmountRankResult = result;
        }
    }

    final RankingResponse resultOf(int tab) {
        // Same order as rankTitles, so tab 1 gives riseRankResult and tab 9 gives
        // totalAmountRankResult.
        RankingResponse[] all = { riseRankResult, fallRankResult, amplitudeRankResult, riseSpeedRankResult, fallSpeedRankResult,
                volumeRatioRankResult, committeeBeforeRankResult, committeeAfterRankResult, totalAmountRankResult };
        // A tab outside 1 to 9 throws ArrayIndexOutOfBoundsException; list groups 0 to 8 map to 1
        // to 9.
        return all[tab - 1];
    }

    /** Asks the ranking of group index (0-8) on the UI thread. */
    final void requestTab(int index) {
        // Group 8, and any index outside 0 to 7, sends tab 9's request.
        switch (index) {
        case 0: requestRankData(true); break;
        case 1: requestTab2RankData(); break;
        case 2: requestTab3RankData(); break;
        case 3: requestTab4RankData(); break;
        case 4: requestTab5RankData(); break;
        case 5: requestTab6RankData(); break;
        case 6: requestTab7RankData(); break;
        case 7: requestTab8RankData(); break;
        default: requestTab9RankData();
        }
    }

    /** A loader thread: asks the UI thread to request its group's ranking. */
    static class CybLoadTask implements Runnable {
        private final CYBActivity activity;
        private final int index;

        CybLoadTask(CYBActivity activity, int index) {
            this.activity = activity;
            this.index = index;
        }

        @Override
        public void run() {
            // Polls every 10 ms, at most 100 times, because onCreate starts loadTask0 before
            // handler is assigned; loaders started later find it already set and skip the wait.
            for (int i = 0; i < 100 && activity.handler == null; i++) {
                SystemClock.sleep(10);
            }
            // If handler is still null after the wait, nothing is sent and this group is not
            // requested.
            if (activity.handler != null) {
                // The group index travels as Message.what; CybUiHandler hands it to requestTab.
                activity.handler.sendEmptyMessage(index);
            }
        }
    }

    static final class CybUiHandler extends Handler {
        private final CYBActivity activity;

        CybUiHandler(CYBActivity activity) {
            // Bound to the main looper, so requestTab and the request it sends run on the UI
            // thread even though the message comes from a loader thread.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.requestTab(msg.what);
        }
    }

    /** A row opens its stock's detail (111). */
    static final class ChildClickHandler implements ExpandableListView.OnChildClickListener {
        private final CYBActivity activity;

        ChildClickHandler(CYBActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
            // group + 1 turns the list's 0-based group into the 1-based tab, and the row is taken
            // from that group's own stored result.
            RankingResponse result = activity.resultOf(group + 1);
            // A missing result or a row at or past count returns false and does nothing; with
            // count 3, tapping row 4 is ignored.
            if (result == null || child >= result.count) {
                return false;
            }
            // The shared PrefsStore.bundle carries the name, code and market of row child to
            // screen 111.
            PrefsStore.bundle.putString("HQ_STOCKNAME", result.names[child]);
            PrefsStore.bundle.putString("HQ_STOCKCODE", result.codes[child]);
            PrefsStore.bundle.putShort("HQ_MARKETID", result.markets[child]);
            activity.navigate(111, PrefsStore.bundle, -1, false);
            return true;
        }
    }

    /** An opened group is asked again (its loader thread). */
    static final class GroupExpandListener2 implements ExpandableListView.OnGroupExpandListener {
        private final CYBActivity activity;

        GroupExpandListener2(CYBActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGroupExpand(int group) {
            // Every expansion of a group, including a repeat one, starts a new loader thread for
            // it.
            activity.startLoadTask(group);
        }
    }

    static final class GroupClickListener2 implements ExpandableListView.OnGroupClickListener {
        GroupClickListener2(CYBActivity activity, byte unused) {
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int group, long id) {
            return false;
        }
    }

    static final class ItemLongClickListener2 implements AdapterView.OnItemLongClickListener {
        ItemLongClickListener2(CYBActivity activity, byte unused) {
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return false;
        }
    }

    static final class TabDataCallbackA extends TabDataCallback {
        TabDataCallbackA(CYBActivity activity, CYBActivity owner) {
            super(owner, 1);
        }
    }

    static final class TabDataCallbackB extends TabDataCallback {
        TabDataCallbackB(CYBActivity activity, CYBActivity owner) {
            super(owner, 2);
        }
    }

    static final class TabDataCallbackC extends TabDataCallback {
        TabDataCallbackC(CYBActivity activity, CYBActivity owner) {
            super(owner, 3);
        }
    }

    static final class TabDataCallbackD extends TabDataCallback {
        TabDataCallbackD(CYBActivity activity, CYBActivity owner) {
            super(owner, 4);
        }
    }

    static final class TabDataCallbackE extends TabDataCallback {
        TabDataCallbackE(CYBActivity activity, CYBActivity owner) {
            super(owner, 5);
        }
    }

    static final class TabDataCallbackF extends TabDataCallback {
        TabDataCallbackF(CYBActivity activity, CYBActivity owner) {
            super(owner, 6);
        }
    }

    static final class TabDataCallbackG extends TabDataCallback {
        TabDataCallbackG(CYBActivity activity, CYBActivity owner) {
            super(owner, 7);
        }
    }

    static final class TabDataCallbackH extends TabDataCallback {
        TabDataCallbackH(CYBActivity activity, CYBActivity owner) {
            super(owner, 8);
        }
    }

    static final class TabDataCallbackI extends TabDataCallback {
        TabDataCallbackI(CYBActivity activity, CYBActivity owner) {
            super(owner, 9);
        }
    }

    /**
     * Loader subclasses differ only in the index they pass, 0 to 8, which becomes the message sent
     * to CybUiHandler.
     */
    static final class CybLoadTask0 extends CybLoadTask {
        CybLoadTask0(CYBActivity activity) {
            super(activity, 0);
        }
    }

    static final class CybLoadTask1 extends CybLoadTask {
        CybLoadTask1(CYBActivity activity) {
            super(activity, 1);
        }
    }

    static final class CybLoadTask2 extends CybLoadTask {
        CybLoadTask2(CYBActivity activity) {
            super(activity, 2);
        }
    }

    static final class CybLoadTask3 extends CybLoadTask {
        CybLoadTask3(CYBActivity activity) {
            super(activity, 3);
        }
    }

    static final class CybLoadTask4 extends CybLoadTask {
        CybLoadTask4(CYBActivity activity) {
            super(activity, 4);
        }
    }

    static final class CybLoadTask5 extends CybLoadTask {
        CybLoadTask5(CYBActivity activity) {
            super(activity, 5);
        }
    }

    static final class CybLoadTask6 extends CybLoadTask {
        CybLoadTask6(CYBActivity activity) {
            super(activity, 6);
        }
    }

    static final class CybLoadTask7 extends CybLoadTask {
        CybLoadTask7(CYBActivity activity) {
            super(activity, 7);
        }
    }

    static final class CybLoadTask8 extends CybLoadTask {
        CybLoadTask8(CYBActivity activity) {
            super(activity, 8);
        }
    }
}
