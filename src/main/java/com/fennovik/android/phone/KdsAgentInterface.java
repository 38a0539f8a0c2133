/*
 * Declares the agent hooks for page marks, Activity resume and pause, and interaction events.
 * Subclasses must implement every abstract method. The online-config update and Activity duration
 * switch have empty bodies, so they do nothing unless overridden.
 */
package com.fennovik.android.phone;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * KdsAgent接口
 */
public abstract class KdsAgentInterface {
	
	public abstract void init(Context context, String currentMobileVersion, String category);

	// 更新配置信息
	public void updateOnlineConfig(Context context) {
	};

	//设置是否捕获异常
	public abstract void setCatchUncaughtExceptions(boolean isOpen);
	
	//设置调试模式
	public abstract void setDebugMode(boolean debug);
	
	//记录用户页面标识
	public abstract  void onPageStart(String name);
	public abstract  void onPageEnd(String name);
	
	//记录Activity页面的时间
	public void openActivityDurationTrack(boolean isOpen) {
	}
	/**
	 * Abstract, so each concrete agent must supply both Activity callbacks, even as empty bodies.
	 */
	public abstract void onResume(Activity activity);
	public abstract void onPause(Activity activity);
	
	//记录用户交互事件
	public abstract void onEvent(Context context, String id);
	public abstract void onEvent(Context context, String id, String label);
	public abstract void onEventValue(Context context, String id, Map<String, String> attributes, int duration);
	public abstract void onKillProcess(Context context);
	
}
