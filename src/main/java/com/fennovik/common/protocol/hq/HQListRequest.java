package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.ProtocolParserException;

/** The old stock list request: the sort request with the old screens' field names (mainType the market, subType the type). */
public class HQListRequest extends HQPXProtocol {
	public short mainType;
	public short subType;
	public short reserved;
	public byte sortOrder;
	public short offset;
	public short pageSize;
	private boolean dirty;

	public HQListRequest(String flag) {
		super(flag, 1);
	}

	/** Whether the list changed (tab switch), so that no cached reply stands for it. */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public byte[] encodeRequest() throws ProtocolParserException {
		req_wMarketID = mainType;
		req_wType = subType;
		req_bDirect = sortOrder;
		req_wFrom = offset;
		req_wCount = pageSize;
		req_pszBKCode = "";
		return super.encodeRequest();
	}
}
