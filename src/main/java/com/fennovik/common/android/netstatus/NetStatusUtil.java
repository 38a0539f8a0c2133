/*
 * Describes the active network in one line and shows it in a dialog with a single button that
 * closes it.
 */
package com.fennovik.common.android.netstatus;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Shows the device's current network connection in a message box. */
public final class NetStatusUtil {
    private NetStatusUtil() {
    }

    public static void showInfo(Context context, String title) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service, no active network, or one not yet connected all give the
        // not-connected text; otherwise the network's type name is appended.
        String text = info == null || !info.isConnected() ? "未连接网络" : "已连接：" + info.getTypeName();
        new AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton("确定", null).show();
    }
}
