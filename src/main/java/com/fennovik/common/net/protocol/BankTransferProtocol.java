package com.fennovik.common.net.protocol;

import com.fennovik.common.protocol.trade.BankTransferMsg;

/** A credit bank transfer's reply under the name a transfer screen keeps it: {@link com.fennovik.common.protocol.trade.BankTransferMsg}. */
public class BankTransferProtocol extends BankTransferMsg {
	public BankTransferProtocol(String tag) {
		super(tag);
	}
}
