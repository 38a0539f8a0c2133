package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * The account's assets (jy_zccx), one entry a currency (人民币, 港币, 美元): balance, available
 * cash, market value, total assets and the positions' profit.
 */
public class CurrencyData extends BaseProtocol {
	public String account;
	public String password;
	public String sessionId;

	public String[] names;
	public String[] prices;
	public String[] volumes;
	public String[] amounts;
	public String[] changes;

	public CurrencyData(String tag) {
		super(tag);
	}
}
