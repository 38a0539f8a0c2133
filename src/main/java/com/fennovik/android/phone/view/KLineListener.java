package com.fennovik.android.phone.view;

/** Told when a K-line chart's period tab changes (with the period's request code). */
public interface KLineListener {

	void onPeriodChanged(short period);
}
