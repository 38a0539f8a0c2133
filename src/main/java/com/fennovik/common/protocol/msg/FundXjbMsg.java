package com.fennovik.common.protocol.msg;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/**
 * A cash-product (现金宝) request: trade type ("Z" query, others the action), the investor,
 * customer and fund accounts, and the product it is about; the replies list the products as
 * parallel arrays (names, codes, types, states, dates, amounts).
 */
public class FundXjbMsg extends BaseProtocol {
	public String tradeType;
	public String investorAccount;
	public String customerCode;
	public String fundAccount;
	public String customerName;
	public String productCode;
	public String sessionId = AppContext.getSessionId(1);

	public String[] names;
	public String[] codes;
	public String[] types;
	public String[] states;
	public String[] dates;
	public String[] amounts;

	public FundXjbMsg(String tag) {
		super(tag);
	}
}
