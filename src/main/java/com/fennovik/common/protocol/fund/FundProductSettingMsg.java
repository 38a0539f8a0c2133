package com.fennovik.common.protocol.fund;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** The cash products whose agreement the client signed (fund_xjcpsz): names and codes. */
public class FundProductSettingMsg extends BaseProtocol {
	public String flag;
	public String userCode;
	public String accountCode;
	public String token;
	public String extra;
	public String sessionId = AppContext.getSessionId(1);

	public String[] names;
	public String[] codes;

	public FundProductSettingMsg(String tag, int version) {
		super(tag);
	}
}
