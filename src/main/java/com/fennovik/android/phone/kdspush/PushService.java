/*
 * Runs a push sync as a started service. Each start command builds a PushSyncTask from the current
 * user name, product code, stored timestamp and version, unless a task is already pending or
 * running. onDestroy cancels any unfinished task.
 */
package com.fennovik.android.phone.kdspush;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.manager.UserManager;

/**
 * 推送服务: 每次启动服务时执行推送同步任务
 */
public class PushService extends Service {

	/**
	 * 后台任务: 执行消息同步操作的异步任务
	 */
	private PushSyncTask syncTask = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is used only by starting it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * 取消未完成的同步任务并退出进程
	 */
	@Override
	public void onDestroy() {
		// 取消未完成的同步任务
		if (syncTask != null && syncTask.getStatus() != AsyncTask.Status.FINISHED) {
			// cancel(true) also interrupts the worker thread if the task is running.
			syncTask.cancel(true);
		}
		super.onDestroy();
		// 退出程序
		System.gc();
		System.exit(0);
	}

	/**
	 * 创建同步异步任务并执行, 已有任务运行时不重复执行
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 获取当前用户名作为同步任务的参数
		UserManager.getInstance();
		String userName = UserManager.getUserName();
		// 如果同步任务尚未创建或已结束
		if (syncTask == null || syncTask.getStatus() == AsyncTask.Status.FINISHED) {
			syncTask = new PushSyncTask(this //
					, userName //
					, AppConfig.productCode //
					, "0" //
					, PushHelper.getTimestamp() //
					, com.fennovik.core.util.ValueParser.parse(PushHelper.getVersion(), 0) //
					, this);
		}
		// 执行同步任务
		if (syncTask.getStatus() == AsyncTask.Status.PENDING) {
			syncTask.execute();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
