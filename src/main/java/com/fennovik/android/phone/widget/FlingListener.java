package com.fennovik.android.phone.widget;

/** Told by a FlingViewFlipper after a fling has turned it to another page. */
public interface FlingListener {

	void onFlip(int displayedChild);
}
