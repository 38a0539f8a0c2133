package com.fennovik.common.protocol.warning;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * An account's stock warnings as the server lists them, one condition a row: its market
 * (positions), kind (exchangeCodes), field id (businessTypes: 8201/8222 price, 8202/8223 change,
 * 8207 turnover), stock code, direction (prices) and value (amounts).
 */
public class WarningSubscriptionResponse extends BaseProtocol {
	public int count;
	public short[] positions;
	public int[] exchangeCodes;
	public int[] businessTypes;
	public String[] stockCodes;
	public String[] prices;
	public String[] amounts;

	public WarningSubscriptionResponse(String flag) {
		super(flag);
	}
}
