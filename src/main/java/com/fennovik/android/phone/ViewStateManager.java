package com.fennovik.android.phone;

import custom.android.util.UiState;

/** The screens' state after a login: the idle time starts again. */
public final class ViewStateManager {
	private static final ViewStateManager INSTANCE = new ViewStateManager();

	private ViewStateManager() {
	}

	public static ViewStateManager getInstance() {
		return INSTANCE;
	}

	public void refresh() {
		UiState.reset();
	}
}
