/*
 * Carries the special-margin position query of the credit account, with paging fields (queryCount,
 * queryPosition, startIndex, posStr); rows come back through TradeResponse.
 */
package com.fennovik.common.protocol.msg;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.trade.TradeResponse;

/** The special-margin positions of the credit account (zxrzrq_tccccx): one row a security. */
public class ZxrzrqTccccxMsg extends TradeResponse {
	public String loginType;
	public String stkbdType;
	public String branchNo;
	public String fundAccount;
	public String marketCode;
	public String stockCode;
	public int queryCount;
	public String queryPosition;
	public String type;
	public String zjzh;
	public String khdm;
	public String pzlb;
	public String khmm;
	public int startIndex;
	public String posStr;

	public ZxrzrqTccccxMsg(String tag) {
		super(tag);
		// Reads AppContext.getSessionId(2) once here, the value RzrqContractQueryMsg also uses,
		// not the 1 of the ordinary-account requests.
		sessionId = AppContext.getSessionId(2);
	}
}
