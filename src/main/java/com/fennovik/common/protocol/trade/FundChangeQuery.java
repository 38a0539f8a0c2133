package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.fund.FundInfoProtocol;

/** A held fund's information for a conversion (fund_rg): the shares that may be converted. */
public class FundChangeQuery extends FundInfoProtocol {
	public String remark;

	public FundChangeQuery(String tag) {
		super(tag);
	}
}
