/*
 * Builds a confirm box with no title or message of its own, so only its two buttons show. The
 * confirm listener is read at tap time.
 */
package com.fennovik.android.phone.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A confirm box: its confirm button runs the listener set after show(), its cancel button only closes it. */
public class PromptDialog {
    private final AlertDialog dialog;
    private DialogInterface.OnClickListener confirmListener;

    public PromptDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // With no listener set, confirming just closes the box, as cancel does.
                        if (confirmListener != null)
                            confirmListener.onClick(d, which);
                    }
                })
                .setNegativeButton("取消", null).create();
    }

    public void show() {
        dialog.show();
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
    }
}
