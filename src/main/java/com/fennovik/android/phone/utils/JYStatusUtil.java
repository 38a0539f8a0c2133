package com.fennovik.android.phone.utils;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.commons.lang.StringUtils;

/**
 * The login state of the H5 trade module as the trade pages report it (KdsSysConfig's
 * onInterfaceA_login* fields), and the flags that tell the trade home pages to reload.
 */
public class JYStatusUtil {
	public interface OnLoginAccountListener {
		/** flag 1: a fund account is logged in (fundAccount); 0: none. */
		void onLoginAccount(int flag, String fundAccount);
	}

	public static boolean isChangePTJYUrl = false;
	public static boolean isChangeRZRQUrl = false;
	public static boolean isClearLoginInfo = false;
	public static Fragment ptjyHomePageFragment;
	public static Fragment currentRzrqFragment;

	private final Context context;
	private final boolean showTip;

	public JYStatusUtil(Context context, boolean showTip) {
		this.context = context;
		this.showTip = showTip;
	}

	/** Forgets the trade login; the trade pages log in again. */
	public static void clearLoginInfo() {
		KdsSysConfig.onInterfaceA_loginAccount = null;
		KdsSysConfig.onInterfaceA_loginPassword = null;
		isClearLoginInfo = true;
	}

	public void setOnLoginAccountListener(OnLoginAccountListener listener) {
		String account = KdsSysConfig.onInterfaceA_loginAccount;
		if (StringUtils.isEmpty(account)) {
			if (showTip) {
				KdsToast.showMessage(context, "请先登录交易账号");
			}
			listener.onLoginAccount(0, "");
		} else {
			listener.onLoginAccount(1, account);
		}
	}
}
