package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** Orders: today's (jydrwtcx; entrustStatus "1" asks for the cancellable ones only) or of a date range (jy_lswtcx). */
public class EntrustQueryResult extends BaseProtocol {
	public String queryType;
	public String account;
	public String tradeAccount;
	public String accountType;
	public String entrustStatus;
	public String comCode;
	public String branch;
	public String startDate;
	public String endDate;
	public int pageSize;
	public String sessionId;

	public int count;
	public String[] orderIds;
	public String[] codes;
	public String[] names;
	public String[] sides;
	public double[] prices;
	public long[] qty;
	public long[] filled;
	public String[] statuses;
	public String[] times;
	public String[] dates;

	public EntrustQueryResult(String tag) {
		super(tag);
	}
}
