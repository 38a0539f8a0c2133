package com.fennovik.android.phone.view;

/** Told which indicator (type 0 VOL ... 8 BOLL) was chosen in a K-line chart's indicator dialog. */
public interface KLineSelectListener {

	void onIndicatorSelected(int type);
}
