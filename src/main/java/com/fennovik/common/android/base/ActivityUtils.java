package com.fennovik.common.android.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 文件名称 : ActivityUtils.java <br>
 * 功能描述 : Activity 前后台状态公共判定方法 <br>
 */
public class ActivityUtils {

	/**
	 * Activity 处于前台
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isTopActivity(Context context) {
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is checked; true when its top activity belongs to this
		// package.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Activity 不是后台
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppRunning(Context context) {
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo taskInfo : tasksInfo) {
			// Checks up to 100 tasks; a task counts only when both its top and base activities
			// come from this package.
			if (taskInfo.topActivity.getPackageName().equals(packageName) && taskInfo.baseActivity.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取当前应用程序主Activity
	 * 
	 * @param context
	 * @return
	 */
	public static String getMainActivity(Context context) {
		PackageManager pmPack = context.getPackageManager();
		String pkgName = context.getPackageName();
		// GET_ACTIVITIES fills activities; the first declared activity is taken as the main one,
		// and "" is returned when the package is not found.
		List<PackageInfo> packinfo = pmPack.getInstalledPackages(PackageManager.GET_ACTIVITIES);
		for (PackageInfo packinfos : packinfo) {
			if (packinfos.packageName.equals(pkgName)) {
				return packinfos.activities[0].name;
			}
		}
		return "";
	}

	/**
	 * 获取当前正在运行的Activity Name
	 * @param context
	 * @return
	 */
	public static String getRunningActivityName(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		String runningActivity = "";
		
		try {
		    runningActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
		} catch (Exception e) {
		}
		
		return runningActivity;
	}

}
