package com.fennovik.android.phone.net;

import android.app.Activity;

import com.fennovik.common.protocol.service.ANetReceiveUIListener;

/**
 * The screens' listener: replies come on the UI thread, onSuccess then onShowStatus; failures go to
 * onXxxError, which shows a message, then onShowStatus.
 */
public class UINetReceiveListener extends ANetReceiveUIListener {

	public UINetReceiveListener(Activity activity) {
		super(activity);
	}
}
