package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** One agreement's text and status (ts_nrxx), or the signing ("1") or revoking ("0") of it (ts_xyqs). */
public class TsxyItem extends BaseProtocol {
	public String idType;
	public String account;
	public String code;
	public String value;
	public String sessionId;

	public String title;
	public String content;
	public String status;
	public String message;

	public TsxyItem(String tag) {
		super(tag);
	}
}
