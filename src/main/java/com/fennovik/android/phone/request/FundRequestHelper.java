package com.fennovik.android.phone.request;

import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.fund.FundInfoResponse;

/** The regular-investment screens' name for the fund requests. */
public class FundRequestHelper extends FundRequests {
	/** The risk questionnaire (jj_fxcsst) before a regular investment. */
	public static void queryRiskInfo(String account, String customerCode, String taAccount, INetReceiveListener listener,
			String tag) {
		sendCheckQuery(account, customerCode, taAccount, "1", "3", "0", listener, tag);
	}

	/** A held fund's information for a regular redemption (fund_dssq). */
	public static void queryFundDssq(String account, String fundCode, String type, String taAccount, String queryType,
			INetReceiveListener listener, String tag, int version) {
		FundInfoResponse msg = new FundInfoResponse(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.type = type;
		msg.taAccount = taAccount;
		msg.queryType = queryType;
		send(tag, msg, listener);
	}
}
