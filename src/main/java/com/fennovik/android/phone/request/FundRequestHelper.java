package com.fennovik.android.phone.request;

import com.fennovik.common.net.receiver.INetReceiveListener;

/** The regular-investment screens' name for the fund requests. */
public class FundRequestHelper extends FundRequests {
	/** The risk questionnaire (jj_fxcsst) before a regular investment. */
	public static void queryRiskInfo(String account, String customerCode, String taAccount, INetReceiveListener listener,
			String tag) {
		sendCheckQuery(account, customerCode, taAccount, "1", "3", "0", listener, tag);
	}
}
