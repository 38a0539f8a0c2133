/*
 * Forwards a login unchanged to JyRequestSender.login, giving the fund login its own entry point.
 */
package com.fennovik.android.phone.request;

import com.fennovik.common.net.receiver.INetReceiveListener;

/** The fund login's name for the ordinary trade login (jy_dl). */
public final class LoginRequestSender {
	private LoginRequestSender() {
	}

	/**
	 * All nine arguments pass through in the same order, unchecked and without defaults.
	 */
	public static void send(String accountKind, String account, String password, String verifyCode, String userCode,
			String smsCode, String creditFlag, int loginVersion, INetReceiveListener listener) {
		JyRequestSender.login(accountKind, account, password, verifyCode, userCode, smsCode, creditFlag, loginVersion, listener);
	}
}
