/*
 * Supplies ScrollListView with rows of a table whose column 0 stays fixed while the other columns
 * scroll sideways. createHeaderItem builds column 0 and createContentItem builds columns 1 to
 * columnCount - 1. Both write their TextViews into one Holder, so bindItem can refresh every
 * column of a reused row by index. createHeaderView and createContentView build the matching
 * header row from headers. setSelectedItem stores the selected row, notifyDataSetChanged arms
 * needsRefresh, and then bindItem paints that row blue and the others white.
 */
package com.fennovik.android.phone.viewadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.commons.log.Logger;

import custom.android.widget.ScrollListView;
import custom.android.widget.ScrollListView.ScrollListViewAdapter;
import custom.android.widget.ViewHolder;

public class JYSLVAdapter extends ScrollListViewAdapter {
    private Context context;
    private int columnCount;
    private int itemId;
    /**
     * Indexed [row][column]; each row needs at least columnCount entries, and cellColors must have
     * the same shape.
     */
    private String[][] cellTexts;
    private int[][] cellColors;
    private String[] headers;
    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnCreateContextMenuListener contextMenuListener;
    private AbsListView.OnScrollListener scrollListener;
    private LayoutInflater inflater;
    private int firstColumn;
    /**
     * -1 means no row is selected; setData puts it back to -1.
     */
    private int selectedItem;
    private View.OnTouchListener touchListener = new JYSLVTouchListener(this);
    private Activity activity;
    private boolean needsRefresh;

    public JYSLVAdapter(Activity activity, String[] headers, String[][] cellTexts,
            int[][] cellColors, int columnsCount,
            AdapterView.OnItemClickListener itemClickListener) {
        // Delegates with a null scrollListener, so createListView attaches no scroll listener.
        this(activity, headers, cellTexts, cellColors, columnsCount, itemClickListener, null);
        this.firstColumn = 0;
    }

    public JYSLVAdapter(Activity activity, String[] headers, String[][] cellTexts,
            int[][] cellColors, int columnsCount,
            AdapterView.OnItemClickListener itemClickListener,
            AbsListView.OnScrollListener scrollListener) {
        this.selectedItem = -1;
        this.firstColumn = 0;
        this.needsRefresh = false;

        this.activity = activity;
        this.context = activity;
        this.itemClickListener = itemClickListener;
        this.contextMenuListener = null;
        this.scrollListener = scrollListener;
        this.inflater = LayoutInflater.from(context);
        this.headers = headers;
        // setData reads neither columnCount nor headers, so it can run before columnCount is
        // assigned.
        setData(cellTexts, cellColors);
        this.columnCount = columnsCount;
    }

    // 设置当前选中的行
    public final void setSelectedItem(int index) {
        Logger.getInstance().info("myWidget", String.format("JYSLVAdapter.setSelectedItem(%s)", index));
        selectedItem = index;
    }

    // 设置表头
    public final void setHeaders(String[] headers) {
        this.headers = headers;
    }

    // 设置内容单元格的文本和色彩
    public final void setData(String[][] cellTexts, int[][] cellColors) {
        this.selectedItem = -1;
        this.cellTexts = cellTexts;
        this.cellColors = cellColors;
        // hostActivity is static, so the last assignment, from this adapter or any other, decides
        // which activity it holds.
        ScrollListView.hostActivity = activity;
    }
 
    @Override
    protected final ViewGroup createRowContainer() {
        return (ViewGroup) inflater.inflate(R.layout.ce, null);
    }

    @Override
    protected final ViewGroup createHeaderContainer() {
        return (ViewGroup) inflater.inflate(R.layout.bY, null);
    }

    @Override
    protected final ViewHolder createHolder() {
        Holder viewHolder = new Holder();
        // Index 0 is filled by createHeaderItem and indexes 1 to columnCount - 1 by
        // createContentItem; bindItem reads every slot.
        viewHolder.cellViews = new TextView[columnCount];
        return viewHolder;
    }

    @Override
    public int getCount() {
        // A null cellTexts counts as an empty table.
        return cellTexts == null ? 0 : cellTexts.length;
    }

    @Override
    public Object getItem(int position) {
        Logger.getInstance().debug("-----adapter----", "item:" + position);
        // The row index itself serves as the item, boxed as an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        itemId = position;
        return itemId;
    }

    @Override
    public void notifyDataSetChanged() {
        // Highlighting happens only while needsRefresh is true, and it is set before the list
        // rebinds.
        needsRefresh = true;
        super.notifyDataSetChanged();
    }

    @Override
    protected final void bindItem(int position, ViewHolder viewHolder) {
        Holder holder = (Holder) viewHolder;
        for (int column = 0; column < columnCount; ++column) {
            // Example: with selectedItem 2 after notifyDataSetChanged, row 2's cells turn blue and
            // other bound rows turn white; with selectedItem -1, backgrounds are left as they are.
            if (needsRefresh && selectedItem >= 0) {
                if (position == selectedItem) {
                    holder.cellViews[column].setBackgroundColor(Color.BLUE);
                } else {
                    holder.cellViews[column].setBackgroundColor(Color.WHITE);
                }
            }
            holder.cellViews[column].setText(cellTexts[position][column]);
            if (column >= 0) {
                holder.cellViews[column].setTextColor(cellColors[position][column]);
            }
        }
        // Kept set while a row is selected, so every bound row gets its background repainted.
        needsRefresh = selectedItem >= 0;
    }

    @Override
    protected final View createHeaderView() {
        LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.bY, null);
        TextView markCellView = (TextView) inflater.inflate(R.layout.ca, rowView, false);
        // Only headers[0] goes in the fixed header; the scrolling header cells come from
        // createContentView.
        markCellView.setText(headers[0]);
        rowView.addView(markCellView);
        return rowView;
    }

    @Override
    protected final View createHeaderItem(int position, ViewHolder viewHolder) {
        Holder holder = (Holder) viewHolder;
        ViewGroup container = new LinearLayout(context);
       
        LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.cf, container, false);
        TextView markCellView = (TextView) rowView.findViewById(R.id.qs);
        // Column 0 gets its text and color here; bindItem overwrites both when the row is reused
        // for another position.
        markCellView.setTextColor(cellColors[position][0]);
        markCellView.setText(cellTexts[position][0]);
        holder.cellViews[0] = markCellView;
        Logger.getInstance().debug("text:::", String.valueOf(cellTexts[position][0]));
        return rowView;
    }

    @Override
    protected final View createContentView() {
        LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.bY, null);
        // Starts at 1 because headers[0] sits in the fixed part; the cell count follows
        // headers.length, not columnCount, so a 4-entry headers array gives 3 cells.
        for (int i = 1; i < headers.length; ++i) {
            TextView cellView = (TextView) inflater.inflate(R.layout.cc, rowView, false);
            rowView.addView(cellView);
            cellView.setText(headers[i]);
        }
        // The same listener is set on this header row and on the list; it returns false, so
        // neither consumes the touch.
        rowView.setOnTouchListener(touchListener);
        return rowView;
    }

    @Override
    protected final ListView createListView() {
        ViewGroup container = new LinearLayout(context);
        ListView listView = (ListView) inflater.inflate(R.layout.ci, container, false);
        // The white background is set only when an item click listener was given.
        if (itemClickListener != null) {
            listView.setBackgroundColor(Color.WHITE);
            listView.setOnItemClickListener(itemClickListener);
        }
        if (contextMenuListener != null) {
            listView.setOnCreateContextMenuListener(contextMenuListener);
        }
        if (scrollListener != null) {
            listView.setOnScrollListener(scrollListener);

        }
        listView.setOnTouchListener(touchListener);
        return listView;
    }

    @Override
    protected final View createContentItem(int position,
            ViewHolder viewHolder) {
        Holder holder = (Holder) viewHolder;
        LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.aI, null);
        // Column 0 is skipped because createHeaderItem places it in the fixed part; each cell is
        // stored in the holder so bindItem can rebind it later.
        for (int column = 1; column < columnCount; ++column) {

            TextView cellView = (TextView) inflater.inflate(R.layout.ch, rowView, false);

            rowView.addView(cellView);
            Logger.getInstance().debug("content:::", String.valueOf(cellTexts[position][column]));
            Logger.getInstance().debug("color:::", String.valueOf(cellColors[position][column]));
            cellView.setText(cellTexts[position][column]);
            cellView.setTextColor(cellColors[position][column]);
            holder.cellViews[column] = cellView;
        }
        return rowView;
    }

    /** The cells of one row: column 0 in the fixed part, the others in the scrolling part. */
    static final class Holder extends ViewHolder {
        TextView[] cellViews;
    }

    /** Touches go on to the list and ScrollListView, which scroll the columns. */
    static final class JYSLVTouchListener implements View.OnTouchListener {
        JYSLVTouchListener(JYSLVAdapter adapter) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }
}
