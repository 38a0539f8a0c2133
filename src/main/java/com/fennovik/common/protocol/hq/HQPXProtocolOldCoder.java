package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocolCoder;
import com.fennovik.common.protocol.ProtocolParserException;
import com.fennovik.common.protocol.coder.RequestCoder;
import com.fennovik.common.protocol.coder.ResponseDecoder;

/**
 * Request: byte sort, byte direction, short from, short count. Reply: short count, short total, then
 * per row {string code, uname26, KFloat ints: zjcj zrsp zd zdf zgcj zdcj jrkp}.
 */
public class HQPXProtocolOldCoder extends AProtocolCoder<HQPXProtocolOld> {

	@Override
	protected byte[] encode(HQPXProtocolOld p) {
		RequestCoder c = new RequestCoder();
		c.addByte(p.req_bSort);
		c.addByte(p.req_bDirect);
		c.addShort(p.req_wFrom);
		c.addShort(p.req_wCount);
		return c.getData();
	}

	@Override
	protected void decode(HQPXProtocolOld p) throws ProtocolParserException {
		ResponseDecoder r = new ResponseDecoder(p.getReceiveData());
		p.resp_wCount = r.getShort();
		p.resp_totalCount = r.getShort();
		int n = p.resp_wCount;
		p.resp_pszCode_s = new String[n];
		p.resp_pszName_s = new String[n];
		int[][] v = new int[7][n];
		for (int i = 0; i < n; i++) {
			p.resp_pszCode_s[i] = r.getString();
			p.resp_pszName_s[i] = r.getUnicodeString(26);
			for (int k = 0; k < v.length; k++) {
				v[k][i] = r.getInt();
			}
		}
		p.resp_nZjcj_s = v[0];
		p.resp_nZrsp_s = v[1];
		p.resp_nZd_s = v[2];
		p.resp_nZdf_s = v[3];
		p.resp_nZgcj_s = v[4];
		p.resp_nZdcj_s = v[5];
		p.resp_nJrkp_s = v[6];
	}
}
