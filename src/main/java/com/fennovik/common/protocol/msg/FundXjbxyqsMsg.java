package com.fennovik.common.protocol.msg;

/**
 * Signs ("Q") or cancels ("C") a cash-product agreement, or lists the products with their
 * signing state ("Z") (fund_xjbxyqs); the reply names each product's contract.
 */
public class FundXjbxyqsMsg extends FundXjbMsg {
	public String[] contractNames;
	public String[] contractCodes;

	public FundXjbxyqsMsg(String tag, int version) {
		super(tag);
	}
}
