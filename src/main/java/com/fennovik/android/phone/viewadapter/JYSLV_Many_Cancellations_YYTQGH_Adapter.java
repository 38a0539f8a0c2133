/*
 * Supplies ScrollListView with rows that pair a check box and column 0 in a fixed part with
 * columns 1 to columnCount - 1 in a scrolling part. getView builds new rows itself and records the
 * two parts in checkRows and cellRows for getHeaderViews and getContentViews; reused rows are only
 * reset and rebound. Check states come from checkedStates, a static map from Integer row index to
 * Boolean that every instance of this class shares. bindRow repaints backgrounds for the selected
 * row once notifyDataSetChanged sets needsRefresh.
 */
package com.fennovik.android.phone.viewadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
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

import custom.android.widget.ScrollListView.ScrollListViewAdapter;
import custom.android.widget.ViewHolder;

import java.util.HashMap;
import java.util.List;

public class JYSLV_Many_Cancellations_YYTQGH_Adapter extends ScrollListViewAdapter {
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

    private int selectedItem;
    
    private List cellRows;
    
    private List checkRows;

    
    /**
     * Static, so every instance reads one map: a check state stored for an index in one list shows
     * at that index in any other list of this class.
     */
    private static HashMap checkedStates;
    
    private View.OnTouchListener touchListener;
    
    private boolean needsRefresh;

    private View createCheckRow(int position, YYTQGHRowHolder viewHolder) {
        
        ViewGroup container = new LinearLayout(context);
        LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.dk, container, false);
        
        TextView markCellView = (TextView) rowView.findViewById(R.id.qs);
        viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.cU);
        
        markCellView.setTextColor(cellColors[position][0]);
        markCellView.setText(cellTexts[position][0]);
        viewHolder.cellViews[0] = markCellView;

        // The stored value is unboxed, so checkedStates must hold a Boolean for position.
        viewHolder.checkBox.setChecked((Boolean)checkedStates.get(position));
        
        return rowView;
    }
    
 
    private View createCellRow(int position, YYTQGHRowHolder viewHolder) {
        LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.aI, null);
        // Column 0 is left out because createCheckRow places it beside the check box.
        for (int column = 1; column < columnCount; ++column) {

            TextView cellView = (TextView) inflater.inflate(R.layout.ch, rowView, false);

            rowView.addView(cellView);

            cellView.setText(cellTexts[position][column]);
            cellView.setTextColor(cellColors[position][column]);
            viewHolder.cellViews[column] = cellView;
        }

        return rowView;
        
    }
    
    private void bindRow(int position, YYTQGHRowHolder viewHolder) {
        
        // Example: with selectedItem 0 after notifyDataSetChanged, row 0 turns blue and other
        // bound rows turn white; with selectedItem -1, backgrounds stay as they were.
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

        // Kept set while a row is selected, so every bound row gets its background repainted.
        needsRefresh = selectedItem >= 0;
    }
      

    
    private YYTQGHRowHolder createRowHolder() {
        
        YYTQGHRowHolder viewHolder = new YYTQGHRowHolder();
        // Slot 0 comes from createCheckRow and the others from createCellRow; bindRow reads all
        // columnCount slots.
        viewHolder.cellViews = new TextView[columnCount];
        return viewHolder;
    }
    
    @Override
    protected final ViewHolder createHolder() {
        return createRowHolder();
    }
  
    @Override
    public int getCount() {
        // A null cellTexts counts as an empty table.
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
 
        YYTQGHRowHolder holder;
        
        if (convertView == null) {
            holder = createRowHolder();
        } else {
            holder = (YYTQGHRowHolder) convertView.getTag();

            // The reused row's check box is reset from the map for its new position before bindRow
            // rewrites the cells.
            holder.checkBox.setChecked((Boolean)checkedStates.get(position));
            bindRow(position, holder);
            return convertView;
            
        }
        
        ViewGroup container = createRowContainer();

        convertView = container;
        
        // The check row is added first, then the cell row, and the holder becomes the tag only
        // after both have filled it.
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
        // needsRefresh is set before the base call so that the following rebinding applies the
        // selection backgrounds.
        needsRefresh = true;
        super.notifyDataSetChanged();
    }

    @Override
    protected final View createHeaderItem(int position, ViewHolder viewHolder) {

        // Uses the same builder as getView, but rows created through this hook are not recorded in
        // checkRows.
        return createCheckRow(position, (YYTQGHRowHolder)viewHolder);

    }

    @Override
    protected final View createHeaderView() {
        LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.bY, null);
        TextView markCellView = (TextView) inflater.inflate(R.layout.ca, rowView, false);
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

        return createCellRow(position, (YYTQGHRowHolder)viewHolder);
 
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

        bindRow(position, (YYTQGHRowHolder)viewHolder);
    }


    /** One row's views: the check box and the text cells. */
    static final class YYTQGHRowHolder extends ViewHolder {
        TextView[] cellViews;
        CheckBox checkBox;
    }
}
