package com.fennovik.common.protocol.contract;

import com.fennovik.common.protocol.BaseProtocol;

/** The e-contracts to sign (jy_dzhtqs, queryMode "1"), or the signing of one (queryMode "2" with its contractNo). */
public class ContractSignMsg extends BaseProtocol {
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

	public ContractSignMsg(String tag) {
		super(tag);
	}
}
