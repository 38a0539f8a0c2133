package com.fennovik.android.phone.net;

import com.fennovik.android.phone.request.AgreementRequestSender;
import com.fennovik.common.net.receiver.INetReceiveListener;

/** The agreement signing ({@link AgreementRequestSender#sign}) under the name the special margin pad uses. */
public final class AgreementSender {
	private AgreementSender() {
	}

	public static void send(String queryType, String customerId, String branchNo, String fundAccount, String agreementId,
			String signType, String riskValue, INetReceiveListener listener, String tag, int version) {
		AgreementRequestSender.sign(queryType, customerId, branchNo, fundAccount, agreementId, signType, riskValue, listener, tag,
				version);
	}
}
