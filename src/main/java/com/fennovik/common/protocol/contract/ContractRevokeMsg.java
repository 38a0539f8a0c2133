package com.fennovik.common.protocol.contract;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** The signed e-contracts (jy_dzqycd, queryMode "1"), or the revoking of one (queryMode "2" with its contractNo). */
public class ContractRevokeMsg extends BaseProtocol {
	public String idType;
	public String customerId;
	public String branchCode;
	public String password;
	public String contractNo;
	public String queryMode;
	public String sessionId;

	public int count;
	public String[] contractNos;
	public String[] contractNames;
	public String[] statuses;

	public ContractRevokeMsg(String tag, int version) {
		super(tag);
		sessionId = AppContext.getSessionId(1);
	}
}
