/*
 * Holds request fields only: one agreement id, sign type and risk value per message, with no reply
 * fields declared here.
 */
package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** An agreement signature (ts_xyqs). */
public class AgreementSignMsg extends BaseProtocol {
	public String queryType;
	public String customerId;
	public String branchNo;
	public String fundAccount;
	public String agreementId;
	public String signType;
	public String riskValue;
	public String sessionId;

	public AgreementSignMsg(String tag) {
		super(tag);
	}
}
