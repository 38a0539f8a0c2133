package com.fennovik.android.phone;

import android.app.Activity;
import android.content.DialogInterface;

import com.fennovik.android.phone.dialog.DialogUtil;

/** What the back key does on the old app's home tabs: asks to leave the app. */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void handleBack(final Activity activity) {
        DialogUtil.showConfirm(activity, "退出程序", "您确定要退出吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
                KActivityMgr.exitApp();
            }
        }, null);
    }
}
