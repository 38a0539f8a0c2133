package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * A holder account's risk disclosure: its status (ts_YWZT: "0" not signed, "1" signed) or the
 * signing ("A") or cancelling ("D") of it (ts_xyqs).
 */
public class RiskStatusMsg extends BaseProtocol {
	public String market;
	public String holderAccount;
	public String riskType;
	public String signType;
	public String content;
	public String sessionId;

	public String status;
	public String statusName;

	public RiskStatusMsg(String tag) {
		super(tag);
	}
}
