package com.fennovik.android.phone.request;

import com.fennovik.common.net.receiver.INetReceiveListener;

/** The repo order pad's risk-statement confirmation: the agreement signing of {@link JyAgreementSender}. */
public final class RiskRequestSender {
	private RiskRequestSender() {
	}

	public static void confirmRisk(String queryType, String customerNo, String password, String fundAccount,
			String agreementId, String signType, String agreementType, INetReceiveListener listener, String tag, int version) {
		JyAgreementSender.send(queryType, customerNo, password, fundAccount, agreementId, signType, agreementType, listener,
				tag, version);
	}
}
