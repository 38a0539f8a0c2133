package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** The bank transfers of the trade account (jy_yzzzcx), one entry a transfer in each column array. */
public class TransferQueryMsg extends BaseProtocol {
	public String queryType;
	public String account;
	public String currency;
	public String direction;
	public String sessionId;

	public int count;
	public String[] dates;
	public String[] times;
	public String[] bankNames;
	public String[] directions;
	public double[] amounts;
	public String[] fundAccounts;
	public String[] serials;

	public TransferQueryMsg(String tag) {
		super(tag);
	}
}
