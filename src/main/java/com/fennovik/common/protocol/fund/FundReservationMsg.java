package com.fennovik.common.protocol.fund;

/** A withdrawal booked (fund_xjbyyqk with flag "Q"). */
public class FundReservationMsg extends FundReservationQueryMsg {
	public FundReservationMsg(String tag) {
		super(tag);
	}
}
