package com.fennovik.android.phone.net;

import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.common.net.receiver.INetReceiveListener;

/** The ordinary trade login (jy_dl) under the login screen's names. */
public final class LoginRequests {
	private LoginRequests() {
	}

	public static void login(String accountKind, String account, String password, String verifyCode, String userCode,
			String smsCode, String creditFlag, int loginVersion, INetReceiveListener listener) {
		JyRequestSender.login(accountKind, account, password, verifyCode, userCode, smsCode, creditFlag, loginVersion, listener);
	}

	/** Checks account and password before the login proper. */
	public static void preLogin(String accountKind, String account, String password, String verifyCode, String smsFlag,
			String otpFlag, INetReceiveListener listener) {
		JyRequestSender.login(accountKind, account, password, verifyCode, account, "", "0", 0, listener);
	}
}
