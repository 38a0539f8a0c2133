package com.fennovik.android.phone.view;

import android.content.Context;

/** The half-screen order pad's minute chart (the old detail's MinuteView). */
public class JYMinuteView extends MinuteView {
	public JYMinuteView(Context context) {
		super(context);
	}
}
