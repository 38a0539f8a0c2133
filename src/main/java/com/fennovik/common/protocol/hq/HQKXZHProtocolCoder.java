package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocolCoder;
import com.fennovik.common.protocol.ProtocolParserException;
import com.fennovik.common.protocol.coder.RequestCoder;
import com.fennovik.common.protocol.coder.ResponseDecoder;

/**
 * Request: string code, short market, int main type, short K-line type, int date, int time. Reply:
 * string code, uname26 name, short market, short type, int last close, int volume, short bars, then
 * per bar {int time, close, high, low}.
 */
public class HQKXZHProtocolCoder extends AProtocolCoder<HQKXZHProtocol> {

	@Override
	protected byte[] encode(HQKXZHProtocol p) {
		RequestCoder c = new RequestCoder();
		c.addString(p.req_pszCode, false);
		c.addShort(p.req_wMarketID);
		c.addInt32(p.req_mainType);
		c.addShort(p.req_wkxType);
		c.addInt32(p.req_dwDate);
		c.addInt32(p.req_dwTime);
		return c.getData();
	}

	@Override
	protected void decode(HQKXZHProtocol p) throws ProtocolParserException {
		ResponseDecoder r = new ResponseDecoder(p.getReceiveData());
		p.resp_sPszCode = r.getString();
		p.resp_wsPszName = r.getUnicodeString(26);
		p.resp_wMarketID = r.getShort();
		p.resp_wType = r.getShort();
		p.resp_nZrsp = r.getInt();
		p.resp_nCjss = r.getInt();
		int n = p.resp_wKXDataCount = r.getShort();
		p.resp_dwTime_s = new int[n];
		p.resp_nClose_s = new int[n];
		p.resp_nZgcj_s = new int[n];
		p.resp_nZdcj_s = new int[n];
		for (int i = 0; i < n; i++) {
			p.resp_dwTime_s[i] = r.getInt();
			p.resp_nClose_s[i] = r.getInt();
			p.resp_nZgcj_s[i] = r.getInt();
			p.resp_nZdcj_s[i] = r.getInt();
		}
	}
}
