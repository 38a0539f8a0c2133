/*
 * Backs an editable list of stock codes held in the caller's own List, which the adapter changes
 * in place: move and each row's delete button edit it and then call notifyDataSetChanged. Names
 * arrive separately through setName and are looked up only when a row is drawn.
 */
package com.fennovik.android.phone.viewadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The user's stocks being edited, in their order: each row its code and name and a button that drops it. */
public class UserStockEditAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<String> stocks;
    /**
     * Maps a code to its display name; a code with no entry shows the code alone.
     */
    private final Map<String, String> names = new HashMap<String, String>();

    public UserStockEditAdapter(Activity activity, List<String> stocks) {
        this.activity = activity;
        this.stocks = stocks;
    }

    public List<String> getStocks() {
        return stocks;
    }

    public void setName(String code, String name) {
        names.put(code, name);
    }

    /** Moves the stock at from to to. */
    public void move(int from, int to) {
        // The index to counts positions after the removal: for [A, B, C], move(0, 2) removes A to
        // leave [B, C], then inserts it at 2 to give [B, C, A].
        stocks.add(to, stocks.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stocks.size();
    }

    @Override
    public Object getItem(int position) {
        return stocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call builds a new row and ignores convertView, so every redraw rebuilds the text
        // and its button.
        LinearLayout row = new LinearLayout(activity);
        TextView text = new TextView(activity);
        String code = stocks.get(position);
        text.setText(names.containsKey(code) ? code + "  " + names.get(code) : code);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button delete = new Button(activity);
        delete.setText("删除");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stocks.remove(position);
                notifyDataSetChanged();
            }
        });
        row.addView(delete);
        return row;
    }
}
