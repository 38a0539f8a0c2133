package com.fennovik.common.protocol.jy;

import com.fennovik.common.protocol.trade.CollateralTransferMsg;

/** The collateral transfer's message under the name the My* screen keeps it: {@link com.fennovik.common.protocol.trade.CollateralTransferMsg}. */
public class DbhzQueryMsg extends CollateralTransferMsg {
	public DbhzQueryMsg(String tag) {
		super(tag);
	}
}
