/*
 * Two forms of the agreement-signing request, both sent by JyRequestSender.send under the caller's
 * tag. sign fills an AgreementSignMsg with the account fields and a session id from AppContext.
 * signAgreement uses the TradeResponse that JyRequestSender.tradeMsg builds from the query type
 * and fund account.
 */
package com.fennovik.android.phone.request;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.trade.AgreementSignMsg;
import com.fennovik.common.protocol.trade.TradeResponse;
import com.fennovik.common.net.receiver.INetReceiveListener;

/** Signs a risk disclosure or agreement for the account (ts_xyqs). */
public final class AgreementRequestSender {
	/**
	 * The class has only static methods, so it is never instantiated.
	 */
	private AgreementRequestSender() {
	}

	public static void sign(String queryType, String customerId, String branchNo, String fundAccount, String agreementId,
			String signType, String riskValue, INetReceiveListener listener, String tag, int version) {
		AgreementSignMsg msg = new AgreementSignMsg(tag);
		msg.queryType = queryType;
		msg.customerId = customerId;
		msg.branchNo = branchNo;
		msg.fundAccount = fundAccount;
		msg.agreementId = agreementId;
		msg.signType = signType;
		msg.riskValue = riskValue;
		msg.sessionId = AppContext.getSessionId(1);
		JyRequestSender.send(tag, msg, listener);
	}

	/** The repo screens' form: the agreement of that number signed ("1") or revoked ("0"). */
	public static void signAgreement(String queryType, String customerId, String password, String fundAccount,
			String branchNo, String signType, String agreementId, INetReceiveListener listener, String tag, int version) {
		// tradeMsg supplies the message, and only code (the agreement number) and value (the sign
		// type) are set here.
		TradeResponse msg = JyRequestSender.tradeMsg(tag, queryType, fundAccount);
		msg.code = agreementId;
		msg.value = signType;
		JyRequestSender.send(tag, msg, listener);
	}
}
