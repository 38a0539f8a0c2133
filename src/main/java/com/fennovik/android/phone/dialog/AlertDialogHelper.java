/*
 * Builds a titled alert with one positive button. The button forwards to whatever listener is held
 * at click time, so the listener may be set before or after show().
 */
package com.fennovik.android.phone.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** A message box whose button listener is set after it is shown. */
public class AlertDialogHelper {
    private final AlertDialog dialog;
    private DialogInterface.OnClickListener listener;

    public AlertDialogHelper(Activity activity) {
        dialog = new AlertDialog.Builder(activity).setTitle("温馨提示").create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The field is read on each click. With no listener set, a tap only closes the
                // box.
                if (listener != null)
                    listener.onClick(d, which);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
