package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocolCoder;
import com.fennovik.common.protocol.ProtocolParserException;
import com.fennovik.common.protocol.coder.RequestCoder;
import com.fennovik.common.protocol.coder.ResponseDecoder;

/**
 * Request: short market, short type, byte sort, byte direction, short from, short count, string
 * board code. Reply: short from, short count, short total, byte sort, byte direction, then per row
 * {short market, short type, string code, string mark, uname26, byte suspended, KFloat ints: zjcj
 * zrsp jrkp zgcj zdcj zd zdf zf cjss cjje hsl lb 5min zl syl wb}.
 */
public class HQPXProtocolCoder extends AProtocolCoder<HQPXProtocol> {

	@Override
	protected byte[] encode(HQPXProtocol p) {
		RequestCoder c = new RequestCoder();
		c.addShort(p.req_wMarketID);
		c.addShort(p.req_wType);
		c.addByte(p.req_bSort);
		c.addByte(p.req_bDirect);
		c.addShort(p.req_wFrom);
		c.addShort(p.req_wCount);
		c.addString(p.req_pszBKCode == null ? "" : p.req_pszBKCode, false);
		return c.getData();
	}

	@Override
	protected void decode(HQPXProtocol p) throws ProtocolParserException {
		read(p);
	}

	/** Reads the rows and returns the reader, for the replies that go on after them. */
	ResponseDecoder read(HQPXProtocol p) throws ProtocolParserException {
		ResponseDecoder r = new ResponseDecoder(p.getReceiveData());
		p.resp_wFrom = r.getShort();
		p.resp_wCount = r.getShort();
		p.resp_wTotalCount = r.getShort();
		p.resp_bSort = r.getByte();
		p.resp_bDirect = r.getByte();
		int n = p.resp_wCount;
		p.resp_wMarketID_s = new short[n];
		p.resp_wType_s = new short[n];
		p.resp_pszCode_s = new String[n];
		p.resp_pszMark_s = new String[n];
		p.resp_pszName_s = new String[n];
		p.resp_bSuspended_s = new byte[n];
		int[][] v = new int[16][n];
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
		p.resp_nZl_s = v[13];
		p.resp_nSyl_s = v[14];
		p.resp_nWb_s = v[15];
		return r;
	}
}
