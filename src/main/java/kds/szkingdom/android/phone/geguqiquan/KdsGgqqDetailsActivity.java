/*
 * Shows the T-shaped option quote board for one underlying security. The board has a header with
 * the underlying's name, price and change, a fixed column header, and one collapsible table per
 * expiry date, with call quotes on the left, the strike price in the middle and put quotes on the
 * right. onCreate reads the launch extras and builds a title row plus a placeholder table for each
 * expiry. onResume starts a chain of network requests, one expiry at a time: each status callback
 * asks for the next index, and each success copies the response into shared fields and fills that
 * expiry's table. Horizontal scroll offsets are mirrored across the header and every table so the
 * columns stay aligned, and tapping an option row or the underlying's header caches a list of
 * codes and opens the quote detail screen.
 */
package kds.szkingdom.android.phone.geguqiquan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQGgqqTDataProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.DateUtils;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;

import custom.szkingdom2014.android.phone.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import kds.szkingdom.android.phone.util.MyOnClick;
import kds.szkingdom.commons.android.theme.SkinManager;

/** 个股期权详情页面 */
public class KdsGgqqDetailsActivity extends BaseSherlockFragmentActivity {
    /**
     * Holds alternating children, a CategoryView2 title followed by its expiry's table;
     * setDataContent relies on this order to find a table's title at the index just before it.
     */
    private LinearLayout details_content;
    /**
     * Refers to the same array as ExpireDate after sorting, so sections[i], SurplusDays[i] and
     * mTwowayHorizontalScroolView[i] all describe the i-th expiry.
     */
    private String[] sections;
    private String[] ExpireDate;
    private String[] SurplusDays;
    /**
     * Row count of the most recent response; the flat C_ and P_ arrays are read with indices 0 to
     * req_wCount - 1.
     */
    public int req_wCount;
    /**
     * The flat arrays hold only the latest response (C_ is the call side, P_ the put side) and are
     * replaced on each onSuccess, so they describe whichever expiry answered last.
     */
    public String[] ExercisePrice;
    public String[] C_TotalLongPosition;
    public String[] C_buy_1_price;
    public String[] C_buy_1_volume;
    public String[] C_change_percent;
    public String cur_price;
    public String change_percent;
    public String[] C_cur_price;
    public String[] C_last_close_price;
    public String[] C_sell_1_price;
    public String[] C_sell_1_volume;
    public String[] C_total_volume;
    public String[] P_TotalLongPosition;
    public String[] P_buy_1_price;
    public String[] P_buy_1_volume;
    public String[] P_change_percent;
    public String[] P_cur_price;
    public String[] P_last_close_price;
    public String[] P_sell_1_price;
    public String[] P_sell_1_volume;
    public String[] P_total_volume;
    /**
     * Indexed first by expiry and then by row, so a table's click handlers still find their own
     * option codes after later responses overwrite the flat arrays.
     */
    public String[][] P_stock_code;
    public String[][] P_stock_market;
    public String[][] C_stock_code;
    public String[][] C_stock_market;

    private KdsGgqqDetailsHorizontalScroolView details_title;
    private Activity activity;
    private CategoryView2 categoryView;

    /**
     * One table per expiry, in the same order as sections.
     */
    private KdsGgqqDetailsHorizontalScroolView[] mTwowayHorizontalScroolView;
    private String[][] centerData;
    private String[][] leftDatas;
    private String[][] rightDatas;
    private int[][] centerColors;
    private int[][] leftcolors;
    private int[][] rightcolors;
    private String[][] centerDatas;
    private String[][] datas_left;
    private String[][] datas_right;

    private String stockCode;
    public String stockName;
    private int marketID;

    /**
     * Scratch results written by setPriceColor for one row and read straight afterwards when that
     * row's colors are built.
     */
    public int P_cur_price_color;
    public int P_buy_1_price_color;
    public int P_sell_1_price_color;
    public int C_sell_1_price_color;
    public int C_buy_1_price_color;
    public int C_cur_price_color;

    /**
     * Rows of blank name, option code, market and type 519, cached for the detail screen when an
     * option row is tapped.
     */
    private String[][] QQBJdatas;
    /** ActionBar */
    private ActionBar mActionBar;
    private String[] Dates;
    /**
     * Expiry index of the request in flight; advanced by HQNetListener.onShowStatus and reset by
     * req(boolean) once it reaches reqAllNum.
     */
    private int reqIndex = 0;
    /**
     * Number of expiries to fetch, taken from the "index" extra rather than from
     * ExpireDate.length.
     */
    private int reqAllNum;
    /** Set once every expiry has been fetched; later refreshes keep the tables as folded. */
    private boolean allFetched;
    /**
     * Single cached row for the underlying, filled when its header is tapped.
     */
    private String[][] datas = new String[1][4];
    private String urlString = "";
    Date date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kds_qiquan_details_activity);

        Bundle bundle = this.getIntent().getExtras();
        // The extras must be present, and ExpireDate and SurplusDays must be non-null because
        // Arrays.sort below throws on a null array.
        this.marketID = bundle.getInt("marketID");
        this.stockCode = bundle.getString("STOCKCODE");
        this.stockName = bundle.getString("STOCKNAME");
        this.cur_price = bundle.getString("STOCKPRICE");
        this.change_percent = bundle.getString("STOCKZDF");
        this.ExpireDate = bundle.getStringArray("ExpireDate");
        this.SurplusDays = bundle.getStringArray("SurplusDays");
        reqAllNum = bundle.getInt("index");
        mActionBar = getSupportActionBar();
        activity = this;
        // Both arrays are sorted on their own and then paired by position; ExpireDate uses string
        // order, which matches date order for the YYYYMMDD digit strings that setDatas parses.
        Arrays.sort(ExpireDate);
        // Numeric order, so "9" comes before "30", although plain string order would put "30"
        // first.
        Arrays.sort(SurplusDays, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                int lhsValue = NumberUtils.toInt(lhs);
                int rhsValue = NumberUtils.toInt(rhs);
                return lhsValue > rhsValue ? 1 : (lhsValue == rhsValue ? 0 : -1);
            }
        });
        /* 拼接所有到期日 */
        for (int i = 0; i < this.ExpireDate.length; i++) {
            urlString += "&" + ExpireDate[i];
        }

        // The action bar also gets the fixed subtitle for the T-shaped board.
        this.setActionBarText(this.stockName);

        LinearLayout root = (LinearLayout) this.findViewById(R.id.root);
        root.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
        CategoryView2 qiquan_name_category = (CategoryView2) this.findViewById(R.id.kds_qiquan_name_category_view);
        qiquan_name_category.setText(this.stockName + "(" + this.stockCode + ")");
        qiquan_name_category.setTextForCenter(this.cur_price);
        qiquan_name_category.setTextForRight(this.change_percent);
        // Tapping the underlying's header opens its own quote detail screen.
        qiquan_name_category.setOnClickDataListener(new MyOnClickCategoryDataListener());
        details_title = (KdsGgqqDetailsHorizontalScroolView) findViewById(R.id.details_title);
        // Call columns are listed mirror-wise so that current price sits next to the central
        // strike column, matching the order of the row arrays built in setDataContent.
        leftDatas = new String[1][8];
        leftDatas[0] = new String[] { "成交量", "持仓量", "卖量", "卖价", "买量", "买价", "涨幅", "现价" };

        centerData = new String[1][1];
        centerData[0] = new String[] { "行权价" };

        rightDatas = new String[1][8];
        rightDatas[0] = new String[] { "现价", "涨幅", "买价", "买量", "卖价", "卖量", "持仓量", "成交量" };

        // Every header cell uses the same light grey.
        int[][] colors = { { 0xffe0e0e0, 0xffe0e0e0, 0xffe0e0e0, 0xffe0e0e0, 0xffe0e0e0, 0xffe0e0e0, 0xffe0e0e0, 0xffe0e0e0 } };
        int[][] centerColors = { { 0xffe0e0e0 } };

        details_title.setLeftData(leftDatas, colors);
        details_title.setRightData(rightDatas, colors);
        details_title.setCenterData(centerData, centerColors);

        details_title.setIsSupportIndicator(true);
        // Dragging the header scrolls every table in details_content to the same offsets;
        // details_content is assigned below, which works because this listener only runs after
        // onCreate has returned.
        details_title.setOnScrollOffsetListener(new TwowayHorizontalScroolView.OnScrollOffsetListener() {
            @Override
            public void onScrollOffset(int leftOffX, int rightOffX) {

                for (int i = 0; i < details_content.getChildCount(); i++) {
                    if (details_content.getChildAt(i) instanceof TwowayHorizontalScroolView) {
                        TwowayHorizontalScroolView child = (TwowayHorizontalScroolView) details_content.getChildAt(i);
                        child.leftScroolTo(leftOffX, 0);
                        child.rightScroolTo(rightOffX, 0);
                    }
                }
            }
        });

        details_content = (LinearLayout) this.findViewById(R.id.details_content);
        sections = ExpireDate;
        mTwowayHorizontalScroolView = new KdsGgqqDetailsHorizontalScroolView[sections.length];
        // Builds one title and one placeholder table per expiry before any response arrives, so
        // the table array must already be sized.
        setDatas();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Fills the table of one expiry from the flat response arrays, sizing each output array to
     * req_wCount rows, then attaches click handlers that open the detail screen for the tapped
     * call or put.
     */
    private void setDataContent(final int Exercise_index) {

        centerDatas = new String[req_wCount][1];
        datas_right = new String[req_wCount][rightDatas.length];
        datas_left = new String[req_wCount][leftDatas.length];
        leftcolors = new int[req_wCount][leftDatas.length];
        rightcolors = new int[req_wCount][leftDatas.length];
        centerColors = new int[req_wCount][1];
        for (int j = 0; j < req_wCount; j++) {
            // Prices are rewritten in place, divided by 10 and shown with four decimals; a raw
            // "12345" becomes 1234.5 and then "1234.5000", so this must run only once on each
            // fresh response.
            ExercisePrice[j] = new DecimalFormat("##0.0000").format(StringUtils.stringToFloat(ExercisePrice[j]) / 10);
            P_cur_price[j] = new DecimalFormat("##0.0000").format(StringUtils.stringToFloat(P_cur_price[j]) / 10);
            P_buy_1_price[j] = new DecimalFormat("##0.0000").format(StringUtils.stringToFloat(P_buy_1_price[j]) / 10);
            P_sell_1_price[j] = new DecimalFormat("##0.0000").format(StringUtils.stringToFloat(P_sell_1_price[j]) / 10);
            C_cur_price[j] = new DecimalFormat("##0.0000").format(StringUtils.stringToFloat(C_cur_price[j]) / 10);
            C_buy_1_price[j] = new DecimalFormat("##0.0000").format(StringUtils.stringToFloat(C_buy_1_price[j]) / 10);
            C_sell_1_price[j] = new DecimalFormat("##0.0000").format(StringUtils.stringToFloat(C_sell_1_price[j]) / 10);

            // In each row the left cells are call values in the mirrored header order, the right
            // cells put values, and the centre the strike.
            centerDatas[j] = new String[] { ExercisePrice[j] };
            datas_right[j] = new String[] { P_cur_price[j], P_change_percent[j] + "%", P_buy_1_price[j], P_buy_1_volume[j],
                    P_sell_1_price[j], P_sell_1_volume[j], P_TotalLongPosition[j], P_total_volume[j] };
            datas_left[j] = new String[] { C_total_volume[j], C_TotalLongPosition[j], C_sell_1_volume[j], C_sell_1_price[j],
                    C_buy_1_volume[j], C_buy_1_price[j], C_change_percent[j] + "%", C_cur_price[j] };

            // Must come after the scaling above, because setPriceColor compares these scaled
            // prices with the raw previous close scaled the same way.
            setPriceColor(j);
            // Change percent is compared as a string with "0.00": "-1.20" sorts below it because
            // '-' precedes '0' and turns green, "1.50" turns red, and "0.00" stays white.
            if (P_change_percent[j].compareTo("0.00") < 0) {
                rightcolors[j] = new int[] { P_cur_price_color, 0xff2f8400, P_buy_1_price_color, 0xffffffff,
                        P_sell_1_price_color, 0xffffffff, 0xffffffff, 0xffffffff };
            } else if (P_change_percent[j].compareTo("0.00") > 0) {
                rightcolors[j] = new int[] { P_cur_price_color, 0xffff0000, P_buy_1_price_color, 0xffffffff, P_sell_1_price_color,
                        0xffffffff, 0xffffffff, 0xffffffff };
            } else {
                rightcolors[j] = new int[] { P_cur_price_color, 0xffffffff, P_buy_1_price_color, 0xffffffff, P_sell_1_price_color,
                        0xffffffff, 0xffffffff, 0xffffffff };
            }
            if (C_change_percent[j].compareTo("0.00") < 0) {
                leftcolors[j] = new int[] { 0xffffffff, 0xffffffff, 0xffffffff, C_sell_1_price_color, 0xffffffff, C_buy_1_price_color,
                        0xff2f8400, C_cur_price_color };
            } else if (C_change_percent[j].compareTo("0.00") > 0) {
                leftcolors[j] = new int[] { 0xffffffff, 0xffffffff, 0xffffffff, C_sell_1_price_color, 0xffffffff, C_buy_1_price_color,
                        0xffff0000, C_cur_price_color };
            } else {
                leftcolors[j] = new int[] { 0xffffffff, 0xffffffff, 0xffffffff, C_sell_1_price_color, 0xffffffff, C_buy_1_price_color,
                        0xffffffff, C_cur_price_color };
            }
            centerColors[j] = new int[] { 0xffe0e0e0 };
        }

        // Replaces the placeholder row set up in setDatas with the real rows of this expiry.
        mTwowayHorizontalScroolView[Exercise_index].setLeftData(datas_left, leftcolors);
        mTwowayHorizontalScroolView[Exercise_index].setRightData(datas_right, rightcolors);
        mTwowayHorizontalScroolView[Exercise_index].setCenterData(centerDatas, centerColors);

        // Once data first arrives, only the first expiry's table stays expanded and the later ones
        // are collapsed. A refresh keeps the folds the user chose.
        if (!allFetched) {
            // The title is the child just before the table, because setDatas adds them in pairs.
            CategoryView2 categoryView = (CategoryView2) details_content.getChildAt(details_content.indexOfChild(mTwowayHorizontalScroolView[Exercise_index]) - 1);
            if (Exercise_index == 0) {
                categoryView.setIndicatorDirectionBottom();
                mTwowayHorizontalScroolView[Exercise_index].setVisibility(View.VISIBLE);
            } else {
                categoryView.setIndicatorDirectionRight();
                mTwowayHorizontalScroolView[Exercise_index].setVisibility(View.GONE);
            }
        }
        // A new listener replaces the old one on each fill; Exercise_index is captured so clicks
        // look up this expiry's codes, with the left side opening calls and the right side puts.
        mTwowayHorizontalScroolView[Exercise_index]
                .setOnLeftRightChildClickListener(new KdsGgqqDetailsHorizontalScroolView.OnLeftChildClickListener() {

                    @Override
                    public void onLeftClick(View l, int index) {
                        setQQBJXQLeftData(index);
                    }

                    @Override
                    public void onRightClick(View r, int index) {
                        setQQBJXQRightData(index);
                    }

                    private void setQQBJXQLeftData(int index) {
                        // Builds one cache row per call option of this expiry in table order, so
                        // HQ_POSITION below is the tapped row's place in that list.
                        KdsGgqqDetailsActivity.this.QQBJdatas = new String[KdsGgqqDetailsActivity.this.C_stock_code[Exercise_index].length][4];
                        short marketID = (short) KdsGgqqDetailsActivity.this.marketID;
                        short stockTypeID = 519;
                        for (int i = 0; i < KdsGgqqDetailsActivity.this.C_stock_code[Exercise_index].length; i++) {
                            marketID = (short) StringUtils.stringToInt(KdsGgqqDetailsActivity.this.C_stock_market[Exercise_index][i]);
                            QQBJdatas[i][0] = " ";
                            QQBJdatas[i][1] = KdsGgqqDetailsActivity.this.C_stock_code[Exercise_index][i];
                            QQBJdatas[i][2] = ((short) StringUtils
                                    .stringToInt(KdsGgqqDetailsActivity.this.C_stock_market[Exercise_index][i])) + "";
                            QQBJdatas[i][3] = stockTypeID + "";
                        }
                        ViewParams.bundle.putString("HQ_STOCKNAME", " ");
                        ViewParams.bundle.putString("HQ_STOCKCODE", KdsGgqqDetailsActivity.this.C_stock_code[Exercise_index][index]);
                        ViewParams.bundle.putShort("HQ_MARKETID", marketID);
                        ViewParams.bundle.putShort("HQ_STOCKTYPE", stockTypeID);
                        ViewParams.bundle.putInt("HQ_POSITION", index);
                        Logger.d("tag", "Exercise_index Exercise_index =" + Exercise_index);

                        if (ViewParams.bundle != null) {
                            // Navigation only happens when the tapped row has a non-blank code;
                            // the cache is cleared first so the detail screen holds only this
                            // expiry's list.
                            if (!StringUtils.isEmpty(KdsGgqqDetailsActivity.this.C_stock_code[Exercise_index][index].trim())) {
                                StockCacheInfo.clearCacheList();
                                StockCacheInfo.saveListToCache(KdsGgqqDetailsActivity.this.QQBJdatas, new int[] { 0, 1, 2, 3 });
                                KActivityMgr.switchWindow((ISubTabView) KdsGgqqDetailsActivity.this.activity,
                                        HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
                            }
                        }

                    }

                    private void setQQBJXQRightData(int index) {
                        // Same flow as the call handler, but over the put options of this expiry.
                        KdsGgqqDetailsActivity.this.QQBJdatas = new String[KdsGgqqDetailsActivity.this.P_stock_code[Exercise_index].length][4];
                        short marketID = (short) KdsGgqqDetailsActivity.this.marketID;
                        short stockTypeID = 519;
                        for (int i = 0; i < KdsGgqqDetailsActivity.this.P_stock_code[Exercise_index].length; i++) {
                            marketID = (short) StringUtils.stringToInt(KdsGgqqDetailsActivity.this.P_stock_market[Exercise_index][index]);
                            QQBJdatas[i][0] = " ";
                            QQBJdatas[i][1] = KdsGgqqDetailsActivity.this.P_stock_code[Exercise_index][i];
                            QQBJdatas[i][2] = ((short) StringUtils
                                    .stringToInt(KdsGgqqDetailsActivity.this.P_stock_market[Exercise_index][i])) + "";
                            QQBJdatas[i][3] = stockTypeID + "";
                        }
                        ViewParams.bundle.putString("HQ_STOCKNAME", " ");
                        ViewParams.bundle.putString("HQ_STOCKCODE", KdsGgqqDetailsActivity.this.P_stock_code[Exercise_index][index]);
                        ViewParams.bundle.putShort("HQ_MARKETID", marketID);
                        ViewParams.bundle.putShort("HQ_STOCKTYPE", stockTypeID);
                        ViewParams.bundle.putInt("HQ_POSITION", index);
                        if (ViewParams.bundle != null) {
                            if (!StringUtils.isEmpty(KdsGgqqDetailsActivity.this.P_stock_code[Exercise_index][index].trim())) {
                                StockCacheInfo.clearCacheList();
                                StockCacheInfo.saveListToCache(KdsGgqqDetailsActivity.this.QQBJdatas, new int[] { 0, 1, 2, 3 });
                                KActivityMgr.switchWindow((ISubTabView) KdsGgqqDetailsActivity.this.activity,
                                        HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
                            }
                        }
                    }

                });
    }

    /**
     * Each quoted price is colored against its own side's previous close: green below it, red
     * above it, and white when equal. The comparison is numeric, with the previous close scaled
     * and rounded the same way as the prices.
     */
    private void setPriceColor(int index) {
        // Each comparison runs again in the else-if branch; all six cells follow the same green,
        // red or white rule.
        if (comparePrice(P_cur_price[index], P_last_close_price[index]) < 0) {
            P_cur_price_color = 0xff2f8400;
        } else if (comparePrice(P_cur_price[index], P_last_close_price[index]) > 0) {
            P_cur_price_color = 0xffff0000;
        } else {
            P_cur_price_color = 0xffffffff;
        }

        if (comparePrice(P_buy_1_price[index], P_last_close_price[index]) < 0) {
            P_buy_1_price_color = 0xff2f8400;
        } else if (comparePrice(P_buy_1_price[index], P_last_close_price[index]) > 0) {
            P_buy_1_price_color = 0xffff0000;
        } else {
            P_buy_1_price_color = 0xffffffff;
        }

        if (comparePrice(P_sell_1_price[index], P_last_close_price[index]) < 0) {
            P_sell_1_price_color = 0xff2f8400;
        } else if (comparePrice(P_sell_1_price[index], P_last_close_price[index]) > 0) {
            P_sell_1_price_color = 0xffff0000;
        } else {
            P_sell_1_price_color = 0xffffffff;
        }

        if (comparePrice(C_cur_price[index], C_last_close_price[index]) < 0) {
            C_cur_price_color = 0xff2f8400;
        } else if (comparePrice(C_cur_price[index], C_last_close_price[index]) > 0) {
            C_cur_price_color = 0xffff0000;
        } else {
            C_cur_price_color = 0xffffffff;
        }

        if (comparePrice(C_buy_1_price[index], C_last_close_price[index]) < 0) {
            C_buy_1_price_color = 0xff2f8400;
        } else if (comparePrice(C_buy_1_price[index], C_last_close_price[index]) > 0) {
            C_buy_1_price_color = 0xffff0000;
        } else {
            C_buy_1_price_color = 0xffffffff;
        }

        if (comparePrice(C_sell_1_price[index], C_last_close_price[index]) < 0) {
            C_sell_1_price_color = 0xff2f8400;
        } else if (comparePrice(C_sell_1_price[index], C_last_close_price[index]) > 0) {
            C_sell_1_price_color = 0xffff0000;
        } else {
            C_sell_1_price_color = 0xffffffff;
        }
    }

    /**
     * Scales lastClose the way setDataContent scales prices before a float comparison: with price
     * already "1234.5000" and a raw lastClose of "12300", the close becomes 1230.0, the result is
     * positive and the cell turns red.
     */
    private int comparePrice(String price, String lastClose) {
        return Float.compare(StringUtils.stringToFloat(price),
                StringUtils.stringToFloat(new DecimalFormat("##0.0000").format(StringUtils.stringToFloat(lastClose) / 10)));
    }

    /**
     * Creates the title and table pairs in expiry order; each title shows the expiry formatted
     * with year, month and day characters plus the remaining days from SurplusDays at the same
     * index.
     */
    private void setDatas() {

        // Sized per expiry so onSuccess can store each expiry's codes and markets at its own
        // index.
        P_stock_code = new String[sections.length][];
        C_stock_code = new String[sections.length][];
        P_stock_market = new String[sections.length][];
        C_stock_market = new String[sections.length][];

        Dates = new String[sections.length];
        for (int i = 0; i < sections.length; i++) {
            categoryView = new CategoryView2(this);
            Calendar c = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            date = DateUtils.parse_YYYYMMDD(sections[i]);
            c.setTime(date);

            Dates[i] = simpleDateFormat.format(c.getTime());
            categoryView.setText(Dates[i] + "(" + SurplusDays[i] + "天" + ")");
            categoryView.setVisibilityForDivier(true);
            final KdsGgqqDetailsHorizontalScroolView mTwowayHorizontalScroolView = new KdsGgqqDetailsHorizontalScroolView(this);
            this.mTwowayHorizontalScroolView[i] = mTwowayHorizontalScroolView;

            Logger.d("tag_hrb", "2-req_wCount:" + req_wCount);
            // Placeholder of one empty row with red text per table, so every table has content
            // until its response arrives.
            centerDatas = new String[1][1];
            datas_right = new String[1][rightDatas.length];
            datas_left = new String[1][leftDatas.length];
            leftcolors = new int[1][leftDatas.length];
            rightcolors = new int[1][leftDatas.length];
            centerColors = new int[1][1];

            for (int j = 0; j < 1; j++) {
                centerDatas[j] = new String[] { "" };
                datas_right[j] = new String[] { "", "", "", "", "", "", "", "" };
                datas_left[j] = new String[] { "", "", "", "", "", "", "", "" };
                leftcolors[j] = new int[] { 0xffff0000, 0xffff0000, 0xffff0000, 0xffff0000, 0xffff0000, 0xffff0000, 0xffff0000,
                        0xffff0000 };
                rightcolors[j] = new int[] { 0xffff0000, 0xffff0000, 0xffff0000, 0xffff0000, 0xffff0000, 0xffff0000, 0xffff0000,
                        0xffff0000 };
                centerColors[j] = new int[] { 0xffe0e0e0 };
            }

            mTwowayHorizontalScroolView.setLeftData(datas_left, leftcolors);
            mTwowayHorizontalScroolView.setRightData(datas_right, rightcolors);
            mTwowayHorizontalScroolView.setCenterData(centerDatas, centerColors);

            // Scrolling a table moves the header and every other table; the source table is
            // skipped since it is already at that offset.
            mTwowayHorizontalScroolView.setOnScrollOffsetListener(new TwowayHorizontalScroolView.OnScrollOffsetListener() {
                @Override
                public void onScrollOffset(int leftOffX, int rightOffX) {

                    details_title.leftScroolTo(leftOffX, 0);
                    details_title.rightScroolTo(rightOffX, 0);

                    for (int i = 0; i < details_content.getChildCount(); i++) {
                        if (details_content.getChildAt(i) instanceof TwowayHorizontalScroolView
                                && details_content.getChildAt(i) != mTwowayHorizontalScroolView) {
                            TwowayHorizontalScroolView child = (TwowayHorizontalScroolView) details_content.getChildAt(i);
                            child.leftScroolTo(leftOffX, 0);
                            child.rightScroolTo(rightOffX, 0);
                        }
                    }
                }
            });

            // Tapping a title folds or unfolds only the table created in this iteration.
            categoryView.setOnClickMoreListener(new MyOnClickCategoryListener(mTwowayHorizontalScroolView));

            // Only the first title starts pointing down; whether each table is shown is decided in
            // setDataContent when its data arrives.
            if (i == 0) {
                categoryView.setIndicatorDirectionBottom();
            }
            // The title must be added directly before its table, since setDataContent finds the
            // title at the table's index minus one.
            details_content.addView(categoryView);
            details_content.addView(mTwowayHorizontalScroolView);
        }
    }

    /**
     * 设置ActionBar文本
     */
    private void setActionBarText(String stockName) {
        // A null or empty name shows "----"; otherwise ideographic (full-width) spaces are removed
        // from the title.
        if (stockName != null && !stockName.equals("")) {
            mActionBar.setTitle(stockName.replace("　", ""));
        } else {
            mActionBar.setTitle("----");
        }
        mActionBar.setSubtitle("T型报价");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume calls refresh, which continues or restarts the request chain through
        // req(boolean).
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void refresh() {
        super.refresh();
        req(false);
    }

    @Override
    public void autoRefresh() {
        super.autoRefresh();
        // Automatic refreshes go through the same chain, flagged as automatic.
        req(true);
    }

    /**
     * Starts a round of requests at reqIndex. With three expiries, the first call requests 0; the
     * status callbacks then request 1 and 2 and move reqIndex to 3, where nothing is sent; the
     * next refresh resets the index to 0 and sets allFetched, so later fills keep the user's
     * folds.
     */
    protected void req(boolean isAutoRefresh) {
        if (reqIndex >= reqAllNum) {
            reqIndex = 0;
            allFetched = true;
        }
        req(isAutoRefresh, reqIndex);
    }

    protected void req(boolean isAutoRefresh, int index) {
        // This guard ends the chain: an index at or past reqAllNum sends no request.
        if (index < reqAllNum) {
            this.showNetReqProgress();
            // The expiry date is sent as an integer parsed from its digit string; the listener
            // keeps index so its response fills the matching table.
            HQReq.reqGgQqTData(this.marketID, this.stockCode, NumberUtils.toInt(ExpireDate[index]), "GgQqTData",
                    new HQNetListener(this, index), ExpireDate.length, index);
        }
    }

    @Override
    public void backKeyCallBack() {
        super.backKeyCallBack();
        this.finish();
    }

    /**
     * T型报价数据网络回调，按到期日依次请求
     */
    private class HQNetListener extends UINetReceiveListener {
        private int index;

        /**
         * 构造函数
         * @param ownerActivity
         * @param index 到期日序号
         */
        public HQNetListener(Activity ownerActivity, int index) {
            super(ownerActivity);
            activity = ownerActivity;
            this.index = index;
        }

        @Override
        protected void onShowStatus(int netStatusCode, NetMsg netMsg) {
            super.onShowStatus(netStatusCode, netMsg);
            KdsGgqqDetailsActivity.this.hideNetReqProgress();
            // After each status callback the next expiry is requested, so expiries are fetched one
            // after another; the pre-increment makes reqIndex name the request just sent.
            if (KdsGgqqDetailsActivity.this.reqIndex < KdsGgqqDetailsActivity.this.reqAllNum) {
                KdsGgqqDetailsActivity.this.req(true, ++KdsGgqqDetailsActivity.this.reqIndex);
            } else {
                KdsGgqqDetailsActivity.this.hideNetReqProgress();
            }
        }

        @Override
        protected void onSuccess(NetMsg netMsg, AProtocol ptl) {
            super.onSuccess(netMsg, ptl);
            // Every flat field below is overwritten by each response; only the code and market
            // arrays keep one slot per expiry.
            HQGgqqTDataProtocol ggqq_TData = (HQGgqqTDataProtocol) ptl;
            /* wCount */
            req_wCount = ggqq_TData.req_wCount;
            /* 行权价 */
            ExercisePrice = ggqq_TData.ExercisePrice;
            /* 认购期权 */
            C_TotalLongPosition = ggqq_TData.C_TotalLongPosition;
            C_buy_1_price = ggqq_TData.C_buy_1_price;
            C_buy_1_volume = ggqq_TData.C_buy_1_volume;
            C_change_percent = ggqq_TData.C_change_percent;
            C_cur_price = ggqq_TData.C_cur_price;
            C_last_close_price = ggqq_TData.C_last_close_price;
            C_sell_1_price = ggqq_TData.C_sell_1_price;
            C_sell_1_volume = ggqq_TData.C_sell_1_volume;
            C_total_volume = ggqq_TData.C_total_volume;
            /* 认沽期权 */
            P_TotalLongPosition = ggqq_TData.P_TotalLongPosition;
            P_buy_1_price = ggqq_TData.P_buy_1_price;
            P_buy_1_volume = ggqq_TData.P_buy_1_volume;
            P_change_percent = ggqq_TData.P_change_percent;
            P_cur_price = ggqq_TData.P_cur_price;
            P_last_close_price = ggqq_TData.P_last_close_price;
            P_sell_1_price = ggqq_TData.P_sell_1_price;
            P_sell_1_volume = ggqq_TData.P_sell_1_volume;
            P_total_volume = ggqq_TData.P_total_volume;
            /* 标的证券 */
            change_percent = ggqq_TData.change_percent;
            cur_price = ggqq_TData.cur_price;
            Logger.d("tag_hrb", "1-req_wCount:" + req_wCount);
            /* 期权代码 */
            P_stock_code[index] = new String[req_wCount];
            C_stock_code[index] = new String[req_wCount];
            // Code arrays are taken from the response at this expiry's index and stored at the
            // same index.
            P_stock_code[index] = ggqq_TData.P_stock_code[index];
            C_stock_code[index] = ggqq_TData.C_stock_code[index];
            /* 期权市场代码 */
            P_stock_market[index] = ggqq_TData.P_stock_market[index];
            C_stock_market[index] = ggqq_TData.C_stock_market[index];

            // Fills only the table of the expiry this listener was created for.
            KdsGgqqDetailsActivity.this.setDataContent(index);
        }
    };

    /**
     * 标的证券栏点击，进入标的行情详情
     */
    class MyOnClickCategoryDataListener implements MyOnClick.OnClickCategoryListener {

        @Override
        public void onClickLeft(View view) {
        }

        /**
         * Opens the quote detail screen for the underlying itself, with a one-row cache and
         * position 0; type 519 is the same value used for option rows.
         */
        @Override
        public void onClickMore(View view) {
            String STOCKCODE = "";
            String STOCKNAME = "";
            short marketID = (short) KdsGgqqDetailsActivity.this.marketID;
            short stockTypeID = 519;
            datas[0][0] = KdsGgqqDetailsActivity.this.stockName;
            datas[0][1] = KdsGgqqDetailsActivity.this.stockCode;
            datas[0][2] = marketID + "";
            datas[0][3] = stockTypeID + "";
            STOCKCODE = KdsGgqqDetailsActivity.this.stockCode;
            STOCKNAME = KdsGgqqDetailsActivity.this.stockName;
            ViewParams.bundle.putString("HQ_STOCKNAME", STOCKNAME);
            ViewParams.bundle.putString("HQ_STOCKCODE", STOCKCODE);
            ViewParams.bundle.putShort("HQ_MARKETID", marketID);
            ViewParams.bundle.putShort("HQ_STOCKTYPE", stockTypeID);
            ViewParams.bundle.putInt("HQ_POSITION", 0);
            if (ViewParams.bundle != null) {
                // As with option rows, nothing opens when the code is blank, and the shared cache
                // is cleared before the single row is saved.
                if (!StringUtils.isEmpty(STOCKCODE.trim())) {
                    StockCacheInfo.clearCacheList();
                    StockCacheInfo.saveListToCache(KdsGgqqDetailsActivity.this.datas, new int[] { 0, 1, 2, 3 });
                    KActivityMgr.switchWindow((ISubTabView) KdsGgqqDetailsActivity.this.activity,
                            HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
                }
            }
        }
    }

    class MyOnClickCategoryListener implements MyOnClick.OnClickCategoryListener {
        /**
         * The table this title folds and unfolds.
         */
        private View twowayHorizontalView;

        private MyOnClickCategoryListener(View twowayHorizontalView) {
            this.twowayHorizontalView = twowayHorizontalView;
        }

        @Override
        public void onClickLeft(View view) {
        }

        @Override
        public void onClickMore(View view) {
            // Direction 0 is treated as folded, so the tap unfolds the table and points the
            // indicator down; any other value folds the table and points right.
            CategoryView2 categoryView = (CategoryView2) view;
            int drection = categoryView.getIndicatorDirection();
            if (drection == 0) {
                categoryView.setIndicatorDirectionBottom();
                twowayHorizontalView.setVisibility(View.VISIBLE);

                CharSequence text = categoryView.getText().subSequence(0, 7);

            } else {
                categoryView.setIndicatorDirectionRight();
                twowayHorizontalView.setVisibility(View.GONE);
            }
        }
    }
}
