/*
 * Shows the titles as a list inside a Dialog. Tapping a row dismisses the dialog and then hands
 * the click to the inherited dispatch. The targets array is kept alongside titles, so position i
 * refers to both entries.
 */
package com.fennovik.android.phone.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennovik.android.phone.callback.CallbackRegistry;

import custom.android.ui.PopupHelper;

/** The old screens' option list shown over the screen; a chosen item closes it and goes to the listeners. */
public class OptionPopup extends CallbackRegistry {
    private final Dialog dialog;
    public final String[] titles;
    public final int[] targets;

    public OptionPopup(Activity activity, String[] titles, int[] targets) {
        this.titles = titles;
        this.targets = targets;
        dialog = new Dialog(activity);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first means the listeners run with the dialog already closed.
                dialog.dismiss();
                dispatch(parent, view, position, id);
            }
        });
        dialog.setContentView(list);
    }

    public void show() {
        dialog.show();
        PopupHelper.setShown(this);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * init does the same as show.
     */
    public void init() {
        show();
    }

    /**
     * Dialog keeps one dismiss listener, so each call replaces the last. The listener also fires
     * when a row tap closes the dialog.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /**
     * This is the same as setDismissListener, so it replaces the same single listener.
     */
    public void setCloseListener(DialogInterface.OnDismissListener listener) {
        setDismissListener(listener);
    }
}
