/*
 * Passes the pledge-out pad's risk confirmation to RiskRequestSender.confirmRisk, which calls
 * JyAgreementSender.send, so both pads sign agreements through one request.
 */
package com.fennovik.android.phone.request;

import com.fennovik.common.net.receiver.INetReceiveListener;

/** The pledge-out pad's risk-statement confirmation: the repo pads' {@link RiskRequestSender#confirmRisk}. */
public final class PublicRequestSender {
	private PublicRequestSender() {
	}

	/**
	 * Parameter order matches confirmRisk exactly, with listener before tag and version.
	 */
	public static void send(String queryType, String customerNo, String password, String fundAccount, String agreementId,
			String signType, String agreementType, INetReceiveListener listener, String tag, int version) {
		RiskRequestSender.confirmRisk(queryType, customerNo, password, fundAccount, agreementId, signType, agreementType,
				listener, tag, version);
	}
}
