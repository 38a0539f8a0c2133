package com.fennovik.common.protocol.fund;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/**
 * The cash product's withdrawal bookings (fund_xjbyyqk): "Z" lists them, "Q" books one of an
 * amount on a day, "C" cancels one by its number; the list is parallel arrays.
 */
public class FundReservationQueryMsg extends BaseProtocol {
	public String flag;
	public String userCode;
	public String accountCode;
	public String token;
	public String extra;
	public String sessionId = AppContext.getSessionId(1);
	public String productCode;
	public String date;
	public String amount;
	public String serialNo;

	public String[] serialNos;
	public String[] names;
	public String[] codes;
	public String[] dates;
	public String[] amounts;
	public String[] states;

	public FundReservationQueryMsg(String tag) {
		super(tag);
	}
}
