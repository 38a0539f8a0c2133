/*
 * Builds the home navigation entries once, on first use of the lazily created singleton, from two
 * resource arrays, and hands one live list to both readers, so a change through one getter is seen
 * through the other.
 */
package com.fennovik.android.phone.data;

import android.content.res.Resources;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.model.HomeItem;
import com.fennovik.common.app.session.AppContext;

import java.util.ArrayList;

/** The home navigation entries (grid and list read the same one), from the arrays home_titles and home_indexes. */
public final class ListDataStore {
    private static ListDataStore instance;
    private final ArrayList<HomeItem> items = new ArrayList<HomeItem>();

    /**
     * Pairs title i with index i, so home_indexes needs at least as many entries as home_titles.
     * Every entry gets the same drawable id, passed as its decimal string.
     */
    private ListDataStore() {
        Resources res = AppContext.getContext().getResources();
        String[] titles = res.getStringArray(R.array.home_titles);
        int[] indexes = res.getIntArray(R.array.home_indexes);
        for (int i = 0; i < titles.length; i++)
            items.add(new HomeItem(titles[i], String.valueOf(R.drawable.home_item), indexes[i]));
    }

    /**
     * Synchronized so that two first callers cannot each build an instance.
     */
    public static synchronized ListDataStore getInstance() {
        if (instance == null)
            instance = new ListDataStore();
        return instance;
    }

    public ArrayList getItems() {
        return items;
    }

    public ArrayList getMenuItems() {
        return items;
    }
}
