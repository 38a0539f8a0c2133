package com.fennovik.common.protocol.trade;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** A direct cash repayment of the credit account's financing debt (rzrq_zjhk_qd), in the session of the slot. */
public class DirectRepayMsg extends BaseProtocol {
	public String accountType;
	public String accountCode;
	public String accountKey;
	public String branchId;
	public String sessionKey;
	public String remark;
	public String currencyCode;
	public String amount;
	public String clientInfo;
	public String deviceInfo;
	public String sessionId;

	public DirectRepayMsg(String tag, int slot) {
		super(tag);
		sessionId = AppContext.getSessionId(slot);
	}

	// the special margin contract the repayment keeps within (empty: none)
	public String contractNo = "";
}
