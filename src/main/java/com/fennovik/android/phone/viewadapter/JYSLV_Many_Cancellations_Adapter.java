/*
 * Supplies ScrollListView with a two-part table whose rows each carry a check box beside column 0.
 * For a new row, getView builds a check row holding the box and column 0, then a cell row holding
 * columns 1 to columnCount - 1. It records these in checkRows and cellRows, which getHeaderViews
 * and getContentViews hand to ScrollListView. Check states live in checkedStates, a map from
 * Integer row index to Boolean that setData refills and callers read through getCheckedStates or
 * getCheckedMap. bindRow repaints backgrounds for the selected row once notifyDataSetChanged sets
 * needsRefresh.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.commons.log.Logger;

import custom.android.widget.ScrollListView;
import custom.android.widget.ScrollListView.ScrollListViewAdapter;
import custom.android.widget.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JYSLV_Many_Cancellations_Adapter extends ScrollListViewAdapter {
    private Context context;

    private int columnCount;

    private int lastItemId;

    private String[][] cellTexts;

    private int[][] cellColors;

    private String[] headers;

    private AdapterView.OnItemClickListener itemClickListener;

    private View.OnCreateContextMenuListener contextMenuListener;

    private AbsListView.OnScrollListener scrollListener;

    private LayoutInflater inflater;

    /**
     * -1 means no row is selected; setData puts it back to -1.
     */
    private int selectedItem = -1;
    
    /**
     * Each cell row built by getView is appended, so the list grows with newly inflated rows
     * rather than with getCount.
     */
    private List cellRows = new ArrayList();
    
    private List checkRows = new ArrayList();

    private Activity activity;
    
    /**
     * Each adapter keeps its own map, so a second list leaves this one's check states alone.
     */
    private HashMap checkedStates;
    
    private View.OnTouchListener touchListener = new ManyCancellationsTouchListener(this);
    
    private int pendingCount = 0; 

    private boolean needsRefresh = false;

    public JYSLV_Many_Cancellations_Adapter(Activity activity, String[] headers, String[][] cellTexts,
            int[][] cellColors, int columnsCount,
            AdapterView.OnItemClickListener itemClickListener,
            AbsListView.OnScrollListener scrollListener) {
        this.activity = activity;
        this.context = activity;
        this.itemClickListener = itemClickListener;
        this.contextMenuListener = null;
        this.scrollListener = scrollListener;
        this.inflater = LayoutInflater.from(context);
        this.headers = headers;
        this.checkedStates = new HashMap();
        // setData fills checkedStates, so the map must be created before this call.
        setData(cellTexts, cellColors);
        this.columnCount = columnsCount;
    }
    
    private View createCheckRow(int position, CheckRowHolder viewHolder) {
        
        ViewGroup container = new LinearLayout(context);
        LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.dk, container, false);
        
        TextView markCellView = (TextView) rowView.findViewById(R.id.qs);
        viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.cU);
        
        markCellView.setTextColor(cellColors[position][0]);
        markCellView.setText(cellTexts[position][0]);
        viewHolder.cellViews[0] = markCellView;

        // The stored value is unboxed, so position must already be a key; setData puts keys 0 to
        // cellTexts.length - 1.
        viewHolder.checkBox.setChecked((Boolean)checkedStates.get(position));
        
        return rowView;
    }
    
    /**
     * Resets keys 0..map.size()-1 of checkedStates to false, and map only supplies the count.
     */
    public void initChecked(HashMap map) {
        // Example: a map of 3 entries sets keys 0, 1 and 2 to false, while keys from 3 upward keep
        // their values.
        if (map.size() > 0)
            for (int i = 0; i < map.size(); i++)
            {
                checkedStates.put(i, false);
            }
    }
    
    private View createCellRow(int position, CheckRowHolder viewHolder) {
        LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.aI, null);
        // Starts at column 1 because column 0 sits beside the check box in the check row.
        for (int column = 1; column < columnCount; ++column) {

            TextView cellView = (TextView) inflater.inflate(R.layout.ch, rowView, false);

            rowView.addView(cellView);

            cellView.setText(cellTexts[position][column]);
            cellView.setTextColor(cellColors[position][column]);
            viewHolder.cellViews[column] = cellView;
        }

        return rowView;
        
    }
    
    private void bindRow(int position, CheckRowHolder viewHolder) {
        
        // Example: after setSelectedItem(1) and notifyDataSetChanged, row 1's cells get a blue
        // background and other bound rows white; with -1, backgrounds are left alone.
        for (int column = 0; column < columnCount; ++column) {
            if (needsRefresh && selectedItem >= 0) {
                if (position == selectedItem) {
                    viewHolder.cellViews[column].setBackgroundColor(Color.BLUE);
                } else {
                    viewHolder.cellViews[column].setBackgroundColor(Color.WHITE);
                }
            }

            viewHolder.cellViews[column].setText(cellTexts[position][column]);

            if (column >= 0) {
                viewHolder.cellViews[column].setTextColor(cellColors[position][column]);
            }
        }

        needsRefresh = selectedItem >= 0;
    }
      
    public HashMap getCheckedStates() {
        // Returns the adapter's own map, so a caller's changes appear the next time a row is
        // bound.
        return checkedStates;
    }
    
    private CheckRowHolder createCheckRowHolder() {
        
        CheckRowHolder viewHolder = new CheckRowHolder();
        // Slot 0 is filled by createCheckRow and slots 1 to columnCount - 1 by createCellRow;
        // bindRow reads them all.
        viewHolder.cellViews = new TextView[columnCount];
        return viewHolder;
    }
    
    @Override
    protected final ViewHolder createHolder() {
        return createCheckRowHolder();
    }

    @Override
    public int getCount() {
        return cellTexts == null ? 0 : cellTexts.length;
    }

    @Override
    public Object getItem(int position) {
        Logger.getInstance().debug("-----adapter----", "item:" + position);
        return position;
    }

    @Override
    public long getItemId(int position) {
        lastItemId = position;
        return lastItemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
 
        CheckRowHolder holder;
        
        if (convertView == null) {
            holder = createCheckRowHolder();
        } else {
            // A reused row is not rebuilt: its check box is reset from checkedStates for the new
            // position, and bindRow rewrites texts, colors and, while a row is selected,
            // backgrounds.
            holder = (CheckRowHolder) convertView.getTag();

            holder.checkBox.setChecked((Boolean)checkedStates.get(position));
            bindRow(position, holder);
            return convertView;
            
        }
        
        ViewGroup container = createRowContainer();

        convertView = container;
        
        // The check row goes in before the cell row, and the holder becomes the tag only after
        // both have filled its views.
        View childView = createCheckRow(position, holder);
        checkRows.add(childView);
        container.addView(childView);

        childView = createCellRow(position, holder);
        
        cellRows.add(childView);
        container.addView(childView);
        
        convertView.setTag(holder);
        
        return convertView;
    }
    
    @Override
    public final List getContentViews() {
        return cellRows;
    }
    
    @Override
    public final List getHeaderViews() {
        return checkRows;
    }
    
    @Override
    public void notifyDataSetChanged() {
        // needsRefresh is set before the base call so that the rebinding which follows applies the
        // selection backgrounds.
        needsRefresh = true;
        super.notifyDataSetChanged();
    }

    @Override
    protected final View createHeaderItem(int position, ViewHolder viewHolder) {

        // Shares createCheckRow with getView, so rows built through this hook also carry a check
        // box, but they are not recorded in checkRows.
        return createCheckRow(position, (CheckRowHolder)viewHolder);

    }

    @Override
    protected final View createHeaderView() {
        LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.bY, null);
        TextView markCellView = (TextView) inflater.inflate(R.layout.ca, rowView, false);
        // Only headers[0] belongs to the fixed part; createContentView takes the rest.
        markCellView.setText(headers[0]);
        rowView.addView(markCellView);
        return rowView;
    }

    @Override
    protected final View createContentView() {
        LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.bY, null);
        // Starts at 1 because headers[0] is in the fixed header; the cell count follows
        // headers.length, not columnCount.
        for (int i = 1; i < headers.length; ++i) {
            TextView cellView = (TextView) inflater.inflate(R.layout.cc, rowView, false);
            rowView.addView(cellView);
            cellView.setText(headers[i]);
        }
        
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
    protected final View createContentItem(int position, ViewHolder viewHolder) {

        return createCellRow(position, (CheckRowHolder)viewHolder);
 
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
    protected final void bindItem(int position, ViewHolder viewHolder) {

        bindRow(position, (CheckRowHolder)viewHolder);
    }

    public final void setData(String[][] cellTexts, int[][] cellColors) {
        this.selectedItem = -1;
        this.cellTexts = cellTexts;
        this.cellColors = cellColors;
        
        // Every row of the new data starts unchecked, and keys past the new length go. Unlike
        // getCount, this needs cellTexts to be non-null.
        this.checkedStates.clear();
        // Example: new data with 4 rows leaves keys 0 to 3, all false, whatever was checked
        // before.
        if (cellTexts.length > 0) {
            for (int i = 0; i < cellTexts.length; i++)
            {
                this.checkedStates.put(i, false);
            }
        }
        
        Logger.getInstance().debug("---data length---", cellTexts.length + "");
        
        // hostActivity is static, so the last adapter to assign it decides which activity
        // ScrollListView holds.
        ScrollListView.hostActivity = activity;
    }

    public final void setSelectedItem(int index) {
        Logger.getInstance().info("myWidget", String.format("JYSLVAdapter.setSelectedItem(%s)", index));
        selectedItem = index;
    }


    /** The cells of one row and its check box (column 0 sits beside the box). */
    static final class CheckRowHolder extends ViewHolder {
        TextView[] cellViews;
        CheckBox checkBox;
    }

    /** Touches go on to the list and ScrollListView, which scroll the columns. */
    static final class ManyCancellationsTouchListener implements View.OnTouchListener {
        ManyCancellationsTouchListener(JYSLV_Many_Cancellations_Adapter adapter) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }

    /** The checked rows under the name the booking screens use. */
    public HashMap getCheckedMap() {
        return getCheckedStates();
    }
}
