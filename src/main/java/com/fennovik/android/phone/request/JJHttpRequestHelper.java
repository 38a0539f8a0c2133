/*
 * Sends the cash-product agreement query through the send inherited from FundRequests. The trade
 * type is fixed to "Z", and the caller's tag names both the message and the request.
 */
package com.fennovik.android.phone.request;

import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.msg.FundXjbxycxMsg;

/** The cash-product screens' name for the fund requests. */
public class JJHttpRequestHelper extends FundRequests {
	/** The client's cash-product agreements (fund_xjbxycx). */
	public static void requestXjbAgreement(String investorAccount, String customerCode, String fundAccount, String flag,
			INetReceiveListener listener, String tag) {
		FundXjbxycxMsg msg = new FundXjbxycxMsg(tag);
		msg.tradeType = "Z";
		msg.investorAccount = investorAccount;
		msg.customerCode = customerCode;
		msg.fundAccount = fundAccount;
		msg.flag = flag;
		send(tag, msg, listener);
	}
}
