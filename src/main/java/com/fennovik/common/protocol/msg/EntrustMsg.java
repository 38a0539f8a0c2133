package com.fennovik.common.protocol.msg;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/**
 * The client's fund orders of today (fund_wtcx; status "1" gives the ones that may still be
 * cancelled): one entry an order in each column array.
 */
public class EntrustMsg extends BaseProtocol {
	public String account;
	public String fundCode;
	public String orderId;
	public String accountCode;
	public String status;
	public String sessionId = AppContext.getSessionId(1);

	public int count;
	public String[] orderIds;
	public String[] codes;
	public String[] names;
	public String[] businesses;
	public String[] amounts;
	public String[] shares;
	public String[] statuses;
	public String[] dates;
	public String[] times;

	public EntrustMsg(String tag) {
		super(tag);
	}

	/** Order i in the columns of the fund order table. */
	public String[] row(int i) {
		return new String[] { names[i], codes[i], businesses[i], amounts[i], shares[i], statuses[i], dates[i], times[i],
				orderIds[i] };
	}
}
