package com.fennovik.common.protocol.quote;

import com.fennovik.common.protocol.ProtocolParserException;
import com.fennovik.common.protocol.hq.HQBKProtocol;

/** The board list of a board group: the board request with the old screen's field names (codeNumber the group). */
public class BanKuaiLevel2Message extends HQBKProtocol {
	public short type;
	public short codeNumber;
	public byte sortType;
	public byte sortOrder;
	public short offset;
	public short count;
	public String code;
	private boolean refresh;

	public BanKuaiLevel2Message(String flag) {
		super(flag, 1);
	}

	/** Whether this is a timed refresh of the list shown. */
	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	@Override
	public byte[] encodeRequest() throws ProtocolParserException {
		req_wMarketID = type;
		req_wType = codeNumber;
		req_bSort = sortType;
		req_bDirect = sortOrder;
		req_wFrom = offset;
		req_wCount = count;
		req_pszBKCode = code;
		return super.encodeRequest();
	}
}
