/*
 * Routes each item click of an option list: register and addCallback append listeners, setListener
 * and setItemListener replace one fallback, and a subclass passes the click's arguments to
 * dispatch.
 */
package com.fennovik.android.phone.callback;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * The item listeners of an option list. Registered listeners hear each chosen item; when none is
 * registered, the default listener does.
 */
public class CallbackRegistry {
    /**
     * Duplicates are kept, so a listener registered twice hears each click twice.
     */
    protected final List<AdapterView.OnItemClickListener> callbacks = new ArrayList<AdapterView.OnItemClickListener>();
    protected AdapterView.OnItemClickListener listener;

    public void register(AdapterView.OnItemClickListener callback) {
        callbacks.add(callback);
    }

    public void setListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    protected void dispatch(AdapterView<?> parent, View view, int position, long id) {
        if (callbacks.isEmpty()) {
            if (listener != null)
                listener.onItemClick(parent, view, position, id);
            return;
        }
        // Iterating over a copy lets a listener register another during the click without breaking
        // the loop; the new one hears only later clicks.
        for (AdapterView.OnItemClickListener l : new ArrayList<AdapterView.OnItemClickListener>(callbacks))
            l.onItemClick(parent, view, position, id);
    }

    public void addCallback(AdapterView.OnItemClickListener callback) {
        register(callback);
    }

    public void setItemListener(AdapterView.OnItemClickListener listener) {
        setListener(listener);
    }
}
