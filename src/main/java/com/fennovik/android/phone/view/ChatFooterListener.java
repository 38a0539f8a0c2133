package com.fennovik.android.phone.view;

/** The chat footer's clicks: its send and clear buttons, or the position of a chosen item. */
public interface ChatFooterListener {
	int FOOTER_SEND = -1;
	int FOOTER_CLEAR = -2;

	void onClick(int which);
}
