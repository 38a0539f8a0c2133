package com.fennovik.android.phone;

import android.app.Activity;
import android.content.DialogInterface;

import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.common.android.phone.ActivityDelegate;

/** What the back key does on the old app's home tabs: asks to leave the app, or hands it to the tab host. */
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

    /** Leaving from the first screen: the same question as the home tabs' back key. */
    public static void exitApp(Activity activity) {
        handleBack(activity);
    }

    /** Back from a screen: a tab's screen hands it to its tab host, any other screen closes. */
    public static void back(Activity activity) {
        Activity host = activity.getParent();
        if (host instanceof ActivityDelegate)
            ((ActivityDelegate) host).onBackKey();
        else
            activity.finish();
    }

    // the home tabs' news screens (HomeCsZiXun, ZixunListCSHome) at their root: the home tabs' back key
    public static void navigateBack(Activity activity) {
        handleBack(activity);
    }

    public static void goBack(Activity activity) {
        handleBack(activity);
    }
}
