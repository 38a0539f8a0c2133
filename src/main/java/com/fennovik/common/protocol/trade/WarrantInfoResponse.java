package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * A held warrant's exercise data (jy_qzxqcx): its market, code, exercise price, the quantity that can be
 * exercised and the holder account.
 */
public class WarrantInfoResponse extends BaseProtocol {
	public String queryType;
	public String market;
	public String holder;
	public String account;
	public String password;
	public String code;
	public String sessionId;

	public int marketId;
	public int exchangeCode;
	public String securityCode;
	public double price;
	public double fallbackPrice;
	public String availableQuantity;
	public String accountNumber;

	public WarrantInfoResponse(String tag) {
		super(tag);
	}

	public int getMarketId() {
		return marketId;
	}
}
