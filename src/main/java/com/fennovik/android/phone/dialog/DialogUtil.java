/*
 * Every box is built by the seven-argument showConfirm, which makes a non-cancelable dialog and
 * shows it, so each method returns a dialog already on screen. The other names forward to it
 * unchanged. The forms taking a Boolean first call it too, then reset cancelability from that flag
 * after the box is shown.
 */
package com.fennovik.android.phone.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

/** The old app's message boxes: a title, a text and up to two buttons with their listeners. */
public final class DialogUtil {
    private DialogUtil() {
    }

    /**
     * A button is added only when its text is neither null nor empty. Passing null or "" for both
     * texts gives a box with no buttons, which the user cannot close by the back key or an outside
     * tap. A shown button with a null listener still closes the box when tapped.
     */
    public static AlertDialog showConfirm(Context context, String title, String message, String okText, String cancelText,
                                          DialogInterface.OnClickListener okListener,
                                          DialogInterface.OnClickListener cancelListener) {
        // Not cancelable by default: back and outside taps are ignored unless a Boolean form
        // changes this afterwards.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(false);
        if (okText != null && okText.length() > 0)
            builder.setPositiveButton(okText, okListener);
        if (cancelText != null && cancelText.length() > 0)
            builder.setNegativeButton(cancelText, cancelListener);
        // Builder.show() both creates and displays the dialog and returns it.
        return builder.show();
    }

    /**
     * Same box as showConfirm; every argument is passed on as given.
     */
    public static AlertDialog showDialog(Context context, String title, String message, String okText, String cancelText,
                                         DialogInterface.OnClickListener okListener,
                                         DialogInterface.OnClickListener cancelListener) {
        return showConfirm(context, title, message, okText, cancelText, okListener, cancelListener);
    }

    /**
     * Same box as showConfirm; every argument is passed on as given.
     */
    public static AlertDialog show(Context context, String title, String message, String okText, String cancelText,
                                   DialogInterface.OnClickListener okListener,
                                   DialogInterface.OnClickListener cancelListener) {
        return showConfirm(context, title, message, okText, cancelText, okListener, cancelListener);
    }

    /**
     * Shows the app's label, a space, then its version name, under the given title with only an OK
     * button.
     */
    public static AlertDialog showInfo(Context context, String title) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // A null versionName is shown as "" rather than the text "null".
        return showConfirm(context, title, name + " " + (version == null ? "" : version), "确定", null, null, null);
    }
    // the forms with a cancelable flag first (every name the old screens call)
    public static AlertDialog showConfirm(Context context, Boolean cancelable, String title, String message, String okText,
                                          String cancelText, DialogInterface.OnClickListener okListener,
                                          DialogInterface.OnClickListener cancelListener) {
        // The dialog is already showing when cancelability is reset. A null flag counts as false,
        // so only Boolean.TRUE lets back and outside taps close it.
        AlertDialog dialog = showConfirm(context, title, message, okText, cancelText, okListener, cancelListener);
        dialog.setCancelable(cancelable != null && cancelable);
        return dialog;
    }

    /**
     * Same as the Boolean form of showConfirm; the flag and the rest are passed on unchanged.
     */
    public static AlertDialog showAlert(Context context, Boolean cancelable, String title, String message, String okText,
                                        String cancelText, DialogInterface.OnClickListener okListener,
                                        DialogInterface.OnClickListener cancelListener) {
        return showConfirm(context, cancelable, title, message, okText, cancelText, okListener, cancelListener);
    }

    /**
     * Same as the Boolean form of showConfirm.
     */
    public static AlertDialog showDialog(Context context, Boolean cancelable, String title, String message, String okText,
                                         String cancelText, DialogInterface.OnClickListener okListener,
                                         DialogInterface.OnClickListener cancelListener) {
        return showConfirm(context, cancelable, title, message, okText, cancelText, okListener, cancelListener);
    }

    /**
     * Same as the Boolean form of showConfirm.
     */
    public static AlertDialog show(Context context, Boolean cancelable, String title, String message, String okText,
                                   String cancelText, DialogInterface.OnClickListener okListener,
                                   DialogInterface.OnClickListener cancelListener) {
        return showConfirm(context, cancelable, title, message, okText, cancelText, okListener, cancelListener);
    }

    /**
     * Same as the Boolean form of showConfirm.
     */
    public static AlertDialog showMessage(Context context, Boolean cancelable, String title, String message, String okText,
                                          String cancelText, DialogInterface.OnClickListener okListener,
                                          DialogInterface.OnClickListener cancelListener) {
        return showConfirm(context, cancelable, title, message, okText, cancelText, okListener, cancelListener);
    }

    /**
     * Same as the Boolean form of showConfirm.
     */
    public static AlertDialog showConfirmDialog(Context context, Boolean cancelable, String title, String message,
                                                String okText, String cancelText, DialogInterface.OnClickListener okListener,
                                                DialogInterface.OnClickListener cancelListener) {
        return showConfirm(context, cancelable, title, message, okText, cancelText, okListener, cancelListener);
    }

    /**
     * Without a flag, so the box stays non-cancelable.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, String okText, String cancelText,
                                              DialogInterface.OnClickListener okListener,
                                              DialogInterface.OnClickListener cancelListener) {
        return showConfirm(context, title, message, okText, cancelText, okListener, cancelListener);
    }

    /**
     * Without a flag, so the box stays non-cancelable.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String okText, String cancelText,
                                                DialogInterface.OnClickListener okListener,
                                                DialogInterface.OnClickListener cancelListener) {
        return showConfirm(context, title, message, okText, cancelText, okListener, cancelListener);
    }

    /**
     * Without a flag, so the box stays non-cancelable.
     */
    public static AlertDialog showAlert(Context context, String title, String message, String okText, String cancelText,
                                        DialogInterface.OnClickListener okListener,
                                        DialogInterface.OnClickListener cancelListener) {
        return showConfirm(context, title, message, okText, cancelText, okListener, cancelListener);
    }
}
