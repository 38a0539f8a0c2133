package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocolCoder;
import com.fennovik.common.protocol.ProtocolParserException;
import com.fennovik.common.protocol.coder.RequestCoder;
import com.fennovik.common.protocol.coder.ResponseDecoder;

/**
 * Request: byte sort, byte direction, short from, short count, string codes, string market ids (both
 * comma separated). Reply: short from, short count, short total, then per row {short market, short
 * type, string code, string mark, uname26, byte suspended, 14 ints: zjcj zrsp jrkp zgcj zdcj zd zdf zf
 * cjss cjje hsl lb 5min}.
 */
public class HQZXProtocolCoder extends AProtocolCoder<HQZXProtocol> {

	@Override
	protected byte[] encode(HQZXProtocol p) {
		RequestCoder c = new RequestCoder();
		c.addByte(p.req_bSort);
		c.addByte(p.req_bDirect);
		c.addShort(p.req_wFrom);
		c.addShort(p.req_wCount);
		c.addString(p.req_pszCodes, false);
		c.addString(p.req_pszMarketIDs, false);
		return c.getData();
	}

	@Override
	protected void decode(HQZXProtocol p) throws ProtocolParserException {
		ResponseDecoder r = new ResponseDecoder(p.getReceiveData());
		p.resp_wFrom = r.getShort();
		p.resp_wCount = r.getShort();
		p.resp_wTotalCount = r.getShort();
		int n = p.resp_wCount;
		p.resp_wMarketID_s = new short[n];
		p.resp_wType_s = new short[n];
		p.resp_pszCode_s = new String[n];
		p.resp_pszMark_s = new String[n];
		p.resp_pszName_s = new String[n];
		p.resp_bSuspended_s = new byte[n];
		int[][] v = new int[13][n];
		for (int i = 0; i < n; i++) {
			p.resp_wMarketID_s[i] = r.getShort();
			p.resp_wType_s[i] = r.getShort();
			p.resp_pszCode_s[i] = r.getString();
			p.resp_pszMark_s[i] = r.getString();
			p.resp_pszName_s[i] = r.getUnicodeString(26);
			p.resp_bSuspended_s[i] = r.getByte();
			for (int k = 0; k < v.length; k++) {
				v[k][i] = r.getInt();
			}
		}
		p.resp_nZjcj_s = v[0];
		p.resp_nZrsp_s = v[1];
		p.resp_nJrkp_s = v[2];
		p.resp_nZgcj_s = v[3];
		p.resp_nZdcj_s = v[4];
		p.resp_nZd_s = v[5];
		p.resp_nZdf_s = v[6];
		p.resp_nZf_s = v[7];
		p.resp_nCjss_s = v[8];
		p.resp_nCjje_s = v[9];
		p.resp_nHsl_s = v[10];
		p.resp_nLb_s = v[11];
		p.resp_n5Min_s = v[12];
	}
}
