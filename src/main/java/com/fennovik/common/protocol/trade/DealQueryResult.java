/*
 * Holds the filter fields a deal query sends and the parallel column arrays of its reply.
 */
package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** The account's deals (jy_drcjcx today, jy_lscjcx history): one entry a deal in each column array. */
public class DealQueryResult extends BaseProtocol {
	public String queryType;
	public String accountType;
	public String account;
	public String dealType;
	public String branch;
	public String beginDate;
	public String endDate;
	public String holder;
	public String side;
	public String orderId;
	public String dealId;
	public String status;
	public String sessionId;

	/**
	 * Index i across the column arrays is one deal. Prices are doubles and quantities longs,
	 * unlike the string columns.
	 */
	public int count;
	public String[] orderIds;
	public String[] codes;
	public String[] names;
	public String[] sides;
	public double[] prices;
	public long[] qty;
	public String[] dates;
	public String[] times;

	public DealQueryResult(String tag) {
		super(tag);
	}
}
