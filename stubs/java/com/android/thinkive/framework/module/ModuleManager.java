package com.android.thinkive.framework.module;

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
}
