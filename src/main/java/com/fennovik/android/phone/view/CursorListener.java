package com.fennovik.android.phone.view;

/** Told when the landscape K-line's stock icon (top right) is tapped: the screen goes back to portrait. */
public interface CursorListener {

	void onIconClicked();
}
