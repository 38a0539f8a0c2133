package com.fennovik.common.protocol.trade;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/**
 * A collateral transfer between the credit account and the customer's ordinary account (rzrq_dbmr),
 * or the look-up before it (rzrq_dbhzcx): direction "SZ" credit to ordinary, "BZ" ordinary to
 * credit; the reply gives the code's name, its market and the shares the source may move.
 */
public class CollateralTransferMsg extends BaseProtocol {
	public String direction;
	public String market;
	public String holder;
	public String account;
	public String code;
	public String qty;
	public String otherHolder;
	public String otherAccount;
	public String clientInfo;
	public String sessionId;
	public String otherSessionId;

	public String name;
	public long available;
	public short marketId;

	public CollateralTransferMsg(String tag) {
		super(tag);
		sessionId = AppContext.getSessionId(2);
		otherSessionId = AppContext.getSessionId(1);
	}
}
