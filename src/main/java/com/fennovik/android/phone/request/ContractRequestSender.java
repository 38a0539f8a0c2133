package com.fennovik.android.phone.request;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.contract.ContractSignMsg;
import com.fennovik.common.protocol.trade.RiskStatusMsg;

/** The old trade screens' e-contract and risk disclosure requests to the trade server (type 8). */
public final class ContractRequestSender {
	private ContractRequestSender() {
	}

	/** The contracts to sign (queryMode "1"). */
	public static void sendSignQuery(String customerId, String branchCode, String password, String queryMode,
			INetReceiveListener listener, String tag) {
		ContractSignMsg msg = new ContractSignMsg(tag);
		msg.idType = "Z";
		msg.customerId = customerId;
		msg.branchCode = branchCode;
		msg.queryMode = queryMode;
		msg.sessionId = AppContext.getSessionId(1);
		JyRequestSender.send(tag, msg, listener);
	}

	/** Signs ("A") or cancels ("D") the risk disclosure of the holder account. */
	public static void sendRiskSign(String market, String holderAccount, String branchCode, String password, String extra,
			String signType, String content, INetReceiveListener listener, String tag, int version) {
		RiskStatusMsg msg = new RiskStatusMsg(tag);
		msg.market = market;
		msg.holderAccount = holderAccount;
		msg.signType = signType;
		msg.content = content;
		msg.sessionId = AppContext.getSessionId(1);
		JyRequestSender.send(tag, msg, listener);
	}
}
