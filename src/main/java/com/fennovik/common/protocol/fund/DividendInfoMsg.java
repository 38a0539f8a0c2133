package com.fennovik.common.protocol.fund;

/** A fund's information for the dividend setting: the client's shares, their value and the mode in force. */
public class DividendInfoMsg extends FundInfoProtocol {
	public String shareValue;
	public String totalValue;
	public String defaultMode;

	public DividendInfoMsg(String tag) {
		super(tag);
	}
}
