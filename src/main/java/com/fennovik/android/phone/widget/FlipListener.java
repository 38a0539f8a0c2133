package com.fennovik.android.phone.widget;

/** The flip listener under the name the newer detail screen gives it (same as FlingListener). */
public interface FlipListener extends FlingListener {
}
