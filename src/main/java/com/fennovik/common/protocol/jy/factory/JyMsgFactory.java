/*
 * Builds the collateral transfer message for the My* credit screens, handing the filling of its
 * fields to JYRequestFactory.
 */
package com.fennovik.common.protocol.jy.factory;

import com.fennovik.common.protocol.jy.DbhzTransferMsg;
import com.fennovik.common.protocol.trade.factory.JYRequestFactory;

/** Builds the My* credit screens' messages. */
public final class JyMsgFactory {
	private JyMsgFactory() {
	}

	/** The collateral transfer (rzrq_dbmr) as the My* collateral screen gives it. */
	public static DbhzTransferMsg createDbhzTransferMsg(String marketType, String holder, String account, String direction,
			String code, String qty, String a, String b, String clientInfo, String session, String customer, String c,
			String d, String e, String f, String otherAccountType, String otherAccount, String otherHolder,
			String otherCustomer, String otherSession, String tag, int timeout) {
		DbhzTransferMsg msg = new DbhzTransferMsg(tag);
		// fill gets the market type, holder, account, direction, code and quantity in that order,
		// then the client info and the other side's account and holder.
		JYRequestFactory.fill(msg, marketType, holder, account, direction, code, qty,
				clientInfo, otherAccount, otherHolder);
		return msg;
	}
}
