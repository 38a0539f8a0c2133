/*
 * Keeps one process-wide, ordered list of module objects; register appends each object at most
 * once.
 */
package com.fennovik.common.android.base.module;

import java.util.ArrayList;
import java.util.List;

/** The modules the application registers at start. */
public class ModuleRegistry {
	private static final ModuleRegistry instance = new ModuleRegistry();
	private final List<Object> modules = new ArrayList<Object>();

	public static ModuleRegistry getInstance() {
		return instance;
	}

	public void register(Object module) {
		// Duplicates are detected with equals, so registering the same module again does nothing.
		if (!modules.contains(module)) {
			modules.add(module);
		}
	}
}
