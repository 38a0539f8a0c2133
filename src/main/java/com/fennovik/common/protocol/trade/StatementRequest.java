package com.fennovik.common.protocol.trade;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** The account's statement from a start date (dzdcx): one entry a deal with the money it moved and the balance after it. */
public class StatementRequest extends BaseProtocol {
	public String accountId;
	public String startDate;
	public String sessionId = AppContext.getSessionId(1);

	public int count;
	public String[] dates;
	public String[] kinds;
	public String[] names;
	public String[] codes;
	public long[] qty;
	public double[] prices;
	public double[] amounts;
	public double[] balances;

	public StatementRequest(String tag) {
		super(tag);
	}
}
