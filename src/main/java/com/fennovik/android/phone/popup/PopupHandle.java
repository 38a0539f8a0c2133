package com.fennovik.android.phone.popup;

/** A popup a screen closes when it turns (the landscape K-line's indicator choice). */
public interface PopupHandle {

	void close();
}
