package com.fennovik.android.phone.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;

import com.fennovik.android.phone.KdsAgentMgr;

/** Leaving the app: asked on back from a main screen, or forced (e.g. for an upgrade). */
public class ExitConfirm {
	public static void confirmExit(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishProcess(activity);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Closes the task of the activity and ends the process. */
	public static void finishProcess(Activity activity) {
		KdsAgentMgr.onKillProcess(activity);
		activity.finishAffinity();
		Process.killProcess(Process.myPid());
	}
}
