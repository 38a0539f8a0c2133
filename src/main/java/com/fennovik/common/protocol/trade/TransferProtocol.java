package com.fennovik.common.protocol.trade;

/** A credit bank transfer's reply under the name a transfer screen keeps it: {@link com.fennovik.common.protocol.trade.BankTransferMsg}. */
public class TransferProtocol extends BankTransferMsg {
	public TransferProtocol(String tag) {
		super(tag);
	}
}
