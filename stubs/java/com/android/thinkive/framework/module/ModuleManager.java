package com.android.thinkive.framework.module;

import android.support.v4.app.Fragment;

import com.android.thinkive.framework.message.AppMessage;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the thinkive framework's module registry. */
public class ModuleManager {
	private static final ModuleManager instance = new ModuleManager();
	private final List<IWebModule> modules = new ArrayList<IWebModule>();

	public static ModuleManager getInstance() {
		return instance;
	}

	public void registerModule(IWebModule module) {
		if (!modules.contains(module)) {
			modules.add(module);
		}
	}

	/** Delivers a native message to the registered modules that show a page, as their pages' messages are. */
	public void sendMessage(AppMessage message) {
		for (IWebModule module : new ArrayList<IWebModule>(modules)) {
			if (module instanceof Fragment && ((Fragment) module).getView() == null) {
				continue;
			}
			module.onMessageReceive(message);
		}
	}
}
