/*
 * Binds a two-dimensional string table of quotes to a scroll list. Each row has a fixed left part
 * showing the name and code, with an optional HK, HGT or R badge, and a horizontally movable right
 * part showing columns 2 to showDataLen-1 in per-cell colors. Constructors store listeners, titles
 * and data, and setDatas replaces the table and colors later. getCount reports the row count and
 * hides the loading view once rows exist. getViewHolder sizes the holder's tvs array to
 * showDataLen, the fixed and move item builders fill it, and setListViewData later rewrites those
 * same views, so it depends on both builders having run on that holder.
 */
package kds.szkingdom.android.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovik.android.phone.netresp.HQEnumValue;
import com.fennovik.android.phone.widget.ScrollListView;
import com.fennovik.common.android.base.Res;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.widget.LoadingLayout;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

/**
 * 行情自定义滚动列表适配器：左侧为固定列，右侧为可左右滚动的列。
 * <fix-col><move-col1><move-col2>...<move-coln>
 * 通过 setDatas 设置该数据适配器的数据。
 */
public class HQStockSLVAdapter extends ScrollListView.ScrollListViewAdapter<HQStockSLVAdapter.HQViewHolder> {

    /**
     * Public and static, so every adapter instance and any caller share and can replace this
     * fourteen-entry array of quote field enums.
     */
    public static HQEnumValue[] ATTRIBUTE_TAB = {HQEnumValue.STOCK_NAME, HQEnumValue.STOCK_CODE, HQEnumValue.STOCK_PSZMARK_S, HQEnumValue.STOCK_XIANJIA, HQEnumValue.STOCK_ZDF, HQEnumValue.STOCK_ZD,
            HQEnumValue.STOCK_ZSJ, HQEnumValue.STOCK_ZL, HQEnumValue.STOCK_CJJE, HQEnumValue.STOCK_JKJ, HQEnumValue.STOCK_ZGJ, HQEnumValue.STOCK_ZDJ,
            HQEnumValue.STOCK_SYL, HQEnumValue.STOCK_HSL};


    /**
     * 活动的Activity上下文
     */

    private Context context;

    /**
     * titles[0] heads the fixed column and titles[1..] head the movable columns, so an empty array
     * fails when the fixed header is built.
     */
    private String[] titles;
    /**
     * Indexed by title index; a null array or a 0 entry hides that column's sort icon when the
     * movable header is built.
     */
    private int[] titlesClickIdxs;
    /**
     * Each row must hold at least 19 entries: 0 is the name, 1 is the code, 2 to showDataLen-1 are
     * the movable cells, 16 is the market id, 17 is the suspend flag and 18 is the badge mark.
     */
    private String[][] datas;
    /**
     * Parallel to datas; colors[position][index] is the text color of movable cell index, so each
     * row needs at least showDataLen entries.
     */
    private int[][] colors;
    /**
     * Cells shown per row and the length of each holder's tvs array; for example showDataLen 8
     * gives fixed cells 0 and 1 plus movable cells 2 through 7.
     */
    private int showDataLen;

    /**
     * When false, every sort icon is hidden regardless of titlesClickIdxs.
     */
    private boolean isSortable;
    /**
     * When true, movable cell 3 is drawn as a rounded color block with white text, or as a gray
     * suspended label when column 17 is "1".
     */
    private boolean flag;

    private AdapterView.OnItemClickListener onItemClickListener;
    private android.widget.AbsListView.OnScrollListener onScrollListener;
    private View.OnClickListener onClickListener;
    private View.OnCreateContextMenuListener onCreateContextMenuListener;

    /**
     * Taken from the header cell of title index 2, so it stays null unless titles has at least
     * three entries and the movable header has been built.
     */
    private SVGView svg_right_arrows;

    private Activity mActivity;

    private LoadingLayout mLoadingLayout;

    private LayoutInflater layoutInflater;
    private int beginRowNo;//开始的数据行号

    //==============数据变量==============
    private int mCorner = 2;//圆角矩形的圆角半径
    /**
     * Scratch fields shared across rows and overwritten on every bind, so they only hold the last
     * row handled.
     */
    private String codeMark;
    private short marketId;

    public HQStockSLVAdapter(Activity activity, String[] titles, int[] titleClickIndexs, String[][] datas, int[][] colors, int showDataLen, boolean isSortable, AdapterView.OnItemClickListener onItemClickListener,
                             AbsListView.OnScrollListener onScrollListener, View.OnCreateContextMenuListener onCreateContextMenuListener, View.OnClickListener onClickListener) {
        this.mActivity = activity;
        // The activity is passed to the base class here and passed again on every setDatas call.
        this.setActivity(activity);
        context = activity;
        this.onItemClickListener = onItemClickListener;
        this.onScrollListener = onScrollListener;
        this.onCreateContextMenuListener = onCreateContextMenuListener;
        this.onClickListener = onClickListener;

        layoutInflater = LayoutInflater.from(context);
        setTitles(titles);//设置头部显示数据
        this.titlesClickIdxs = titleClickIndexs;
        // Data is stored with a begin row of 1 before showDataLen is assigned; this order works
        // because setDatas does not read showDataLen.
        setDatas(datas, colors, 1);//设置段落显示数据
        this.showDataLen = showDataLen;
        this.isSortable = isSortable;
    }

    public HQStockSLVAdapter(Activity activity, String[] titles, int[] titleClickIndexs, String[][] datas, int[][] colors, int showDataLen, boolean isSortable, AdapterView.OnItemClickListener onItemClickListener,
                             AbsListView.OnScrollListener onScrollListener, View.OnCreateContextMenuListener onCreateContextMenuListener, View.OnClickListener onClickListener, boolean flag) {
        this.mActivity = activity;
        this.setActivity(activity);
        context = activity;
        this.onItemClickListener = onItemClickListener;
        this.onScrollListener = onScrollListener;
        this.onCreateContextMenuListener = onCreateContextMenuListener;
        this.onClickListener = onClickListener;

        layoutInflater = LayoutInflater.from(context);
        setTitles(titles);//设置头部显示数据
        this.titlesClickIdxs = titleClickIndexs;
        setDatas(datas, colors, 1);//设置段落显示数据
        this.showDataLen = showDataLen;
        this.isSortable = isSortable;
        // Only this constructor and the one above take the header click listener directly; this
        // one also enables the column 3 block style.
        this.flag = flag;
    }


    /**
     * Constructors without an onClickListener leave header clicks unhandled unless
     * setOnclickListener is called before the header is created. Those that take no title click
     * indices also leave titlesClickIdxs null, which hides every sort icon.
     */
    public HQStockSLVAdapter(Activity activity, String[] titles, String[][] datas, int[][] colors, int showDataLen, boolean isSortable,
                             AdapterView.OnItemClickListener onItemClickListener, AbsListView.OnScrollListener onScrollListener, View.OnCreateContextMenuListener onCreateContextMenuListener) {
        // This chain never sets titlesClickIdxs, and it sets onClickListener only through
        // setOnclickListener.
        this.beginRowNo = 1;
        this.mActivity = activity;
        this.setActivity(activity);
        context = activity;
        this.onItemClickListener = onItemClickListener;
        this.onScrollListener = onScrollListener;
        this.onCreateContextMenuListener = onCreateContextMenuListener;
        layoutInflater = LayoutInflater.from(context);
        setTitles(titles);//设置头部显示数据
        setDatas(datas, colors, 1);//设置段落显示数据
        this.showDataLen = showDataLen;
        this.isSortable = isSortable;
    }

    /**
     * 开始数据行为1
     *
     * @param activity
     * @param titles
     * @param datas
     * @param colors
     * @param showDataLen
     * @param isSortable
     * @param onItemClickListener
     */
    public HQStockSLVAdapter(Activity activity, String[] titles, String[][] datas, int[][] colors, int showDataLen, boolean isSortable, AdapterView.OnItemClickListener onItemClickListener) {
        // Delegates with no scroll or context menu listener, so only item clicks are wired on the
        // list view.
        this(activity, titles, datas, colors, showDataLen, isSortable, onItemClickListener, null, null);
        this.beginRowNo = 1;
    }

    public HQStockSLVAdapter(Activity activity, String[] titles, String[][] datas, int[][] colors, int showDataLen, boolean isSortable, AdapterView.OnItemClickListener onItemClickListener, AbsListView.OnScrollListener onScrollListener) {
        this(activity, titles, datas, colors, showDataLen, isSortable, onItemClickListener, onScrollListener, null);
    }


    /**
     * 构造函数，初始化该HQStockSLVAdapter中的必要属性
     * 初始化该Adapter的点击ListItem的事件监听器，允许null不监听。
     *
     * @param onItemClickListener
     * @param onCreateContextMenuListener
     */
    public HQStockSLVAdapter(Activity activity, final String[] titles, int[] titleClickIndexs, final String[][] datas, int[][] colors, int showDataLen, boolean isSortable, AdapterView.OnItemClickListener onItemClickListener, View.OnCreateContextMenuListener onCreateContextMenuListener) {
        // The click indices are assigned after delegation, which leaves them null until this line;
        // they must be set before createHeaderMoveView reads them.
        this(activity, titles, datas, colors, showDataLen, isSortable, onItemClickListener, null, onCreateContextMenuListener);
        this.titlesClickIdxs = titleClickIndexs;
    }


    //--------------------操作清单--------------------------


    /**
     * 设置表头列的点击监听器
     *
     * @param onClickListener
     */
    public void setOnclickListener(View.OnClickListener onClickListener) {
        // createHeaderMoveView copies the current reference into each header cell, so a listener
        // set after the header exists does not reach those cells.
        this.onClickListener = onClickListener;
    }

    /**
     * 设置数据
     * 用于在一个ListView数据已经存在显示时更新下数据
     *
     * @param titles 表头行的数据
     */
    public void setTitles(String[] titles) {
        // Only the array reference is kept; headers already built keep their texts until they are
        // created again.
        this.titles = titles;
    }

    /** 加载中视图，有数据时隐藏 */
    public void setProgressBar(LoadingLayout progressBar) {
        // Kept so getCount can hide it as soon as data rows exist.
        this.mLoadingLayout = progressBar;
    }

    /**
     * 设置数据
     * 用于在一个ListView数据已经存在显示时更新下数据
     *
     * @param datas 数据行的数据
     */
    public void setDatas(String[][] datas, int[][] colors, int beginRowNo) {
        // Stores the given arrays by reference without refreshing any views; callers that want the
        // change shown must trigger a redraw themselves.
        this.beginRowNo = beginRowNo;
        this.datas = datas;
        this.colors = colors;
        super.setActivity(mActivity);
    }

    public void setMarketId(short marketId) {
        // createListItemFixView overwrites this value from column 16 of each row it builds.
        this.marketId = marketId;
    }

    @Override
    public int getCount() {
        // Hides the loading view as a side effect of counting, but only when rows exist; nothing
        // in this adapter makes it visible again.
        if (mLoadingLayout != null && datas != null && datas.length > 0) {
            mLoadingLayout.setVisibility(View.GONE);
        }
        // A null table counts as zero rows rather than throwing.
        return datas == null ? 0 : datas.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items; click handlers receive only the position and must read
        // the table themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Returns the live click index array, not a copy, so changes made by the caller affect later
     * header builds.
     */
    public int[] getPXColumns() {
        return titlesClickIdxs;
    }

    public String[] getTitles() {
        return titles;
    }
//===================================重载父类关键函数===============================================

    /**
     * 创建左侧固定列的列表项View
     *
     * @param position
     * @return
     */
    @Override
    protected View createListItemFixView(int position, HQViewHolder viewHolder) {
        //水平排布的LL
        LinearLayout ll = new LinearLayout(context);
        // The throwaway LinearLayout is passed only so the inflated layout parameters resolve;
        // attachToRoot is false, so the row view is returned unattached.
        LinearLayout ll_listitem_fix = (LinearLayout) layoutInflater.inflate(R.layout.hq_slv_item_ll_2rows, ll, false);
        LinearLayout itemLayout = (LinearLayout) ll_listitem_fix.findViewById(R.id.slv_item_ll);
        TextView tv_list_item_row1 = (TextView) ll_listitem_fix.findViewById(R.id.tv_list_item_row1);
        TextView tv_list_item_row2 = (TextView) ll_listitem_fix.findViewById(R.id.tv_list_item_row2);
        TextView tv_list_item_row2_hgt = (TextView) ll_listitem_fix.findViewById(R.id.tv_list_item_row2_hgt);
        tv_list_item_row1.setTextColor(SkinManager.getColor("hypaintColor"));
        tv_list_item_row2.setTextColor(SkinManager.getColor("hypaintColor"));
        tv_list_item_row1.setText(datas[position][0].toString().replaceAll("　", "").trim());
        tv_list_item_row2.setText(datas[position][1]);
        // The fixed views go into slots 0 and 1 so setListViewData can rebind the name and code in
        // place.
        viewHolder.tvs[0] = tv_list_item_row1;
        viewHolder.tvs[1] = tv_list_item_row2;
        viewHolder.tvs[0].setTextColor(SkinManager.getColor("hypaintColor"));
        viewHolder.tvs[1].setTextColor(SkinManager.getColor("hypaintColor"));

        // Eight radii give an x and a y radius for each of the four corners, all equal to mCorner,
        // which is 2.
        ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(new float[]{mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner}, null, null));

        // Reads columns 16 and 18, which is why every row needs at least 19 entries even when
        // showDataLen is smaller.
        marketId = (short) NumberUtils.toInt(datas[position][16]);
        codeMark = datas[position][18];

        // HK and HGT share the HK mark color, R uses the margin trading mark color, and an empty
        // or unknown mark hides the badge so no stale tag shows.
        if (!StringUtils.isEmpty(codeMark)) {
            if (codeMark.equals("HK")) {
                tv_list_item_row2_hgt.setVisibility(View.VISIBLE);
                tv_list_item_row2_hgt.setText("HK");

                mDrawable.getPaint().setColor(SkinManager.getColor("HqHKMarkColor"));
                tv_list_item_row2_hgt.setBackgroundDrawable(mDrawable);

            } else if (codeMark.equals("HGT")) {
                tv_list_item_row2_hgt.setVisibility(View.VISIBLE);
                tv_list_item_row2_hgt.setText("HGT");

                mDrawable.getPaint().setColor(SkinManager.getColor("HqHKMarkColor"));
                tv_list_item_row2_hgt.setBackgroundDrawable(mDrawable);

            } else if (codeMark.equals("R")) {
                tv_list_item_row2_hgt.setVisibility(View.VISIBLE);
                tv_list_item_row2_hgt.setText("R");

                mDrawable.getPaint().setColor(SkinManager.getColor("HqRZRQMarkColor"));
                tv_list_item_row2_hgt.setBackgroundDrawable(mDrawable);

            } else {
                tv_list_item_row2_hgt.setVisibility(View.GONE);
            }
        } else {
            tv_list_item_row2_hgt.setVisibility(View.GONE);
        }

        // Kept on the holder so setListViewData can update or hide the badge when the row is
        // rebound.
        viewHolder.tv_hgt_tag = tv_list_item_row2_hgt;
        return ll_listitem_fix;
    }

    /**
     * 创建右侧可滚动列的列表项View
     *
     * @param position
     * @return
     */
    @Override
    protected View createListItemMoveView(int position, HQViewHolder viewHolder) {

        //水平排布的LL
        LinearLayout ll_listitem_move = (LinearLayout) layoutInflater.inflate(R.layout.hq_slv_item_ll_1rows, null);
        // Starts at 2 because cells 0 and 1 live in the fixed part; with a showDataLen of 2 or
        // less, the movable part stays empty.
        for (int index = 2; index < showDataLen; index++) {
            TextView tv = (TextView) layoutInflater.inflate(R.layout.hq_slv_item_tv, ll_listitem_move, false);
            ll_listitem_move.addView(tv);
            tv.setText(datas[position][index]);
            // Each cell starts in its own row color; the flag branch below may switch it to white
            // on a colored block.
            tv.setTextColor(colors[position][index]);
            //flag开启时第3列以圆角色块显示，停牌时显示停牌文字
            if (flag && index == 3) {
                ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(new float[]{mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner}, null, null));
                // toString on column 17 throws if that entry is null, so rows must carry the
                // suspend flag whenever flag is on.
                String suspend = datas[position][17].toString();
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, 0, 0, 0);
                // A suspended row replaces the cell text with the suspended string on a gray
                // block, whatever the cell held.
                if (suspend.equals("1")) {
                    mDrawable.getPaint().setColor(Res.getColor(R.color.hq_zx_background_gray));
                    tv.setBackgroundDrawable(mDrawable);
                    tv.setText(Res.getString(R.string.kds_hq_zx_suspend));
                    tv.setTextColor(Res.getColor(R.color.bg_white));
                } else {
                    // Otherwise the block takes the cell's own color and the text turns white so
                    // it stays readable on that color.
                    mDrawable.getPaint().setColor(colors[position][index]);
                    if (datas[position][index] != null && !datas[position][index].equals("") && !datas[position][index].contains("-") && !datas[position][index].equals("0.00") && !datas[position][index].equals("0.00%"))
                        tv.setText(datas[position][index]);
                    tv.setBackgroundDrawable(mDrawable);
                    tv.setTextColor(Res.getColor(R.color.bg_white));
                }
            }
            // Slot index matches the data column, so tvs[2] to tvs[showDataLen-1] are filled here.
            viewHolder.tvs[index] = tv;
        }

        return ll_listitem_move;
    }

    /**
     * 创建列表ListView并设置监听器
     *
     * @return
     */
    @Override
    protected ListView createListView() {
        LinearLayout ll = new LinearLayout(context);
        ListView lv_hq = (ListView) layoutInflater.inflate(R.layout.hq_slv_listview, ll, false);
        // Each listener is attached only when non-null, so the constructors that pass null leave
        // that event unhandled.
        if (onItemClickListener != null)
            lv_hq.setOnItemClickListener(onItemClickListener);
        if (onScrollListener != null)
            lv_hq.setOnScrollListener(onScrollListener);
        if (onCreateContextMenuListener != null)
            lv_hq.setOnCreateContextMenuListener(onCreateContextMenuListener);
        return lv_hq;
    }

    /**
     * 创建固定列的表头View（第1列）
     */

    @Override
    protected View createHeaderFixView() {
        // The layout from createHeaderLayout serves only as a parent for layout parameters and is
        // not kept.
        LinearLayout ll_title_fix = (LinearLayout) layoutInflater.inflate(R.layout.hq_slv_head_ll_fix, createHeaderLayout(), false);

        RelativeLayout rl_head_fix = (RelativeLayout) layoutInflater.inflate(R.layout.hq_slv_head_tv_column1, ll_title_fix, false);

        ll_title_fix.setBackgroundColor(SkinManager.getColor("ShiChangTopBgColor"));
        // 0xffffff has a zero alpha byte, so this background is fully transparent and the skin
        // color set on the parent shows through.
        rl_head_fix.setBackgroundColor(0xffffff);

        TextView tv_head_fix = (TextView) rl_head_fix.findViewById(R.id.tv_hq_slv_head_column1);
        tv_head_fix.setText(titles[0]);
        tv_head_fix.setTextColor(SkinManager.getColor("ShiChangTopTextColor"));
        ll_title_fix.addView(rl_head_fix);
        return ll_title_fix;
    }


    /**
     * 创建可滚动列的表头View（第2列开始）
     */

    @Override
    protected View createHeaderMoveView() {

        LinearLayout ll_title_move = (LinearLayout) layoutInflater.inflate(R.layout.hq_slv_head_ll, null);
        // Starts at title 1 because titles[0] belongs to the fixed header.
        for (int index = 1; index < titles.length; index++) {
            LinearLayout ll = (LinearLayout) layoutInflater.inflate(R.layout.hq_slv_head_tv_normal, ll_title_move, false);
            ll_title_move.addView(ll);
            TextView tv = (TextView) ll.findViewById(R.id.tv_hq_list_head);
            ll.setBackgroundColor(SkinManager.getColor("ShiChangTopBgColor"));
            tv.setTextColor(SkinManager.getColor("ShiChangTopTextColor"));
            tv.setText(titles[index]);
            // The view id is set to the title index, the only value on the cell that tells the
            // shared onClickListener which column was clicked.
            ll.setId(index);
            ll.setFocusable(true);
            ll.setOnClickListener(onClickListener);
            // The two checks only ever hide the sort icon: the first when the list is not
            // sortable, the second when the column has no click index.
            setSortArrowState(ll);
            setSortArrowState(ll, index);
            // Only the header cell of title index 2 shows the right arrow, and
            // setRightArrowVisible later toggles that same view.
            if (index == 2) {
                svg_right_arrows = (SVGView) ll.findViewById(R.id.simg_right_arrows);
                svg_right_arrows.setSVGRenderer(SVGManager.getSVGParserRenderer(mActivity, "kds_hq_svg_right_arrows"), null);
                svg_right_arrows.setVisibility(View.VISIBLE);
            }
        }

        return ll_title_move;
    }

    public void updateTitle() {
        // Replaces titles from the resource array; headers already built are unchanged until they
        // are created again.
        this.titles = Res.getStringArray(R.array.hq_zx_titles);
    }

    private void setSortArrowState(View ll) {
        if (!isSortable) {
            SVGView simg_sort_type = (SVGView) ll.findViewById(R.id.simg_sort_type);
            simg_sort_type.setVisibility(View.GONE);
        }
    }

    private void setSortArrowState(View ll, int index) {
        try {
            // A titlesClickIdxs array shorter than the title list throws here; the exception is
            // caught and printed, and that column's icon stays visible.
            if (titlesClickIdxs == null || titlesClickIdxs[index] == 0) {
                SVGView simg_sort_type =(SVGView) ll.findViewById(R.id.simg_sort_type);
                simg_sort_type.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected HQViewHolder getViewHolder(int position) {
        HQViewHolder viewHolder = new HQViewHolder();
        // One slot per shown column; the fixed and move builders must fill every slot before
        // setListViewData runs.
        viewHolder.tvs = new TextView[showDataLen];
        return viewHolder;
    }

    @Override
    protected void setListViewData(int position, HQViewHolder viewHolder) {
        // Rewrites every slot from 0 to showDataLen-1, so a holder missing any view fails with a
        // NullPointerException.
        for (int index = 0; index < showDataLen; index++) {
            if (index == 0) {
                // Uses the same full-width space stripping as createListItemFixView, so built and
                // rebound names match.
                viewHolder.tvs[index].setText(datas[position][index].toString().replaceAll("　", "").trim());
                viewHolder.tvs[index].setTextColor(SkinManager.getColor("hypaintColor"));
            } else {
                viewHolder.tvs[index].setText(datas[position][index]);
                if (index == 1) {
                    viewHolder.tvs[index].setTextColor(SkinManager.getColor("hypaintColor"));
                    // Repeats the badge rules of createListItemFixView; the hide branches matter
                    // because a reused holder may still show a previous row's tag.
                    codeMark = datas[position][18];
                    if (!StringUtils.isEmpty(codeMark)) {
                        if (codeMark.equals("HK")) {
                            viewHolder.tv_hgt_tag.setVisibility(View.VISIBLE);
                            viewHolder.tv_hgt_tag.setText("HK");

                            ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(new float[]{mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner}, null, null));
                            mDrawable.getPaint().setColor(SkinManager.getColor("HqHKMarkColor"));
                            viewHolder.tv_hgt_tag.setBackgroundDrawable(mDrawable);
                        } else if (codeMark.equals("HGT")) {
                            viewHolder.tv_hgt_tag.setVisibility(View.VISIBLE);
                            viewHolder.tv_hgt_tag.setText("HGT");

                            ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(new float[]{mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner}, null, null));
                            mDrawable.getPaint().setColor(SkinManager.getColor("HqHKMarkColor"));
                            viewHolder.tv_hgt_tag.setBackgroundDrawable(mDrawable);
                        } else if (codeMark.equals("R")) {
                            viewHolder.tv_hgt_tag.setVisibility(View.VISIBLE);
                            viewHolder.tv_hgt_tag.setText("R");

                            ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(new float[]{mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner}, null, null));
                            mDrawable.getPaint().setColor(SkinManager.getColor("HqRZRQMarkColor"));
                            viewHolder.tv_hgt_tag.setBackgroundDrawable(mDrawable);
                        } else {
                            viewHolder.tv_hgt_tag.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.tv_hgt_tag.setVisibility(View.GONE);
                    }
                }
            }
            if (index >= 2) {
                // Resets the row color first, so a cell last drawn white on a block gets its own
                // color back when flag is off.
                viewHolder.tvs[index].setTextColor(colors[position][index]);
                //flag开启时第3列以圆角色块显示，停牌时显示停牌文字
                if (flag == true && index == 3) {
                    ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(new float[]{mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner}, null, null));
                    // Column 17 must be non-null here for the same reason as in
                    // createListItemMoveView.
                    if (datas[position][17].toString().equals("1")) {
                        mDrawable.getPaint().setColor(Res.getColor(R.color.hq_zx_background_gray));
                        viewHolder.tvs[index].setBackgroundDrawable(mDrawable);
                        viewHolder.tvs[index].setText(Res.getString(R.string.kds_hq_zx_suspend));
                        viewHolder.tvs[index].setTextColor(Res.getColor(R.color.bg_white));
                    } else {
                        mDrawable.getPaint().setColor(colors[position][index]);
                        if (datas[position][index] != null && !datas[position][index].equals("") && !datas[position][index].contains("-") && !datas[position][index].equals("0.00") && !datas[position][index].equals("0.00%"))
                            viewHolder.tvs[index].setText(datas[position][index]);
                        // A new drawable is set on every bind, so the block color follows the
                        // current row and not the recycled one.
                        viewHolder.tvs[index].setBackgroundDrawable(mDrawable);
                        viewHolder.tvs[index].setTextColor(Res.getColor(R.color.bg_white));
                    }
                }
            }

        }
    }

    @Override
    protected ViewGroup createHeaderLayout() {
        // Each call inflates a fresh header layout; createHeaderFixView uses one only as an
        // inflation parent.
        return (ViewGroup) layoutInflater.inflate(R.layout.hq_slv_head_ll, null);
    }

    @Override
    protected ViewGroup createListItemLayout() {
        return (ViewGroup) layoutInflater.inflate(R.layout.hq_slv_item_ll, null);
    }

    @Override
    protected void setRightArrowVisible(boolean visible) {
        // Dereferences svg_right_arrows, so calling this before the movable header exists, or with
        // fewer than three titles, throws.
        if (visible)
            this.svg_right_arrows.setVisibility(View.VISIBLE);
        else
            this.svg_right_arrows.setVisibility(View.GONE);
    }

    /**
     * 列表项的View持有者
     *
     */
    protected static class HQViewHolder extends ScrollListView.ViewHolder {

        /**
         * Indexed like a data row: slots 0 and 1 hold the fixed views and 2 onward hold the
         * movable cells.
         */
        TextView[] tvs;
        TextView[] titletvs;
        /**
         * The badge view from the fixed part, shown or hidden again on each rebind.
         */
        TextView tv_hgt_tag;
    }

}
