package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** The shares of a code the credit account may return (rzrq_hqsl): held and still owed, and the code's market. */
public class ShareholderListMsg extends BaseProtocol {
	public String tradeType;
	public String holder;
	public String code;
	public String sessionId;

	public int count;
	public String[] codes;
	public String[] names;
	public String[] available;
	public short[] markets;

	public ShareholderListMsg(String tag) {
		super(tag);
	}

	// the special margin contract the repayment keeps within (empty: none)
	public String contractNo = "";
}
