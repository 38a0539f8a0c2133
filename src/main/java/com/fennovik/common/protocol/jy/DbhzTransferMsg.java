package com.fennovik.common.protocol.jy;

import com.fennovik.common.protocol.trade.CollateralTransferMsg;

/** The collateral transfer's message under the name the My* screen keeps it: {@link com.fennovik.common.protocol.trade.CollateralTransferMsg}. */
public class DbhzTransferMsg extends CollateralTransferMsg {
	public DbhzTransferMsg(String tag) {
		super(tag);
	}
}
