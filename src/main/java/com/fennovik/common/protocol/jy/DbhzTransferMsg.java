package com.fennovik.common.protocol.jy;

/** The collateral transfer's message under the name the My* screen keeps it: {@link com.fennovik.common.protocol.trade.CollateralTransferMsg}. */
public class DbhzTransferMsg extends com.fennovik.common.protocol.trade.CollateralTransferMsg {
	public DbhzTransferMsg(String tag) {
		super(tag);
	}
}
