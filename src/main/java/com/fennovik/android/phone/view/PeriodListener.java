package com.fennovik.android.phone.view;

/** The period listener under the name the landscape K-line gives it (same as KLineListener). */
public interface PeriodListener extends KLineListener {
}
