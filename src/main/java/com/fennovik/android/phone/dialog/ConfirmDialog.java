/*
 * Shows a search box with one edit field. Its positive button forwards to the listener held at
 * click time, and that listener reads the typed code back through getText().
 */
package com.fennovik.android.phone.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/** The main tab host's search box: a code typed in, confirmed to its listener. */
public class ConfirmDialog {
    private final AlertDialog dialog;
    private final EditText input;
    private DialogInterface.OnClickListener listener;

    public ConfirmDialog(Activity activity) {
        input = new EditText(activity);
        // Gives the field the framework's edit id, so it can be found under android.R.id.edit
        // among the dialog's views.
        input.setId(android.R.id.edit);
        dialog = new AlertDialog.Builder(activity).setTitle("搜索").setView(input).create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null)
                    listener.onClick(d, which);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public String getText() {
        // Trimmed, so "  600000 " comes back as "600000", and a blank box gives "".
        return input.getText().toString().trim();
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
