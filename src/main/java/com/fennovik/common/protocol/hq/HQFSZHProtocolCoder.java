package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocolCoder;
import com.fennovik.common.protocol.ProtocolParserException;
import com.fennovik.common.protocol.coder.RequestCoder;
import com.fennovik.common.protocol.coder.ResponseDecoder;

/**
 * Request: string code, short market, int main type, int from time. Reply: the title block {string code, uname26 name, short market, type, status, byte suspended, ints: zrsp jrkp zgcj zdcj zjcj zd zdf zf cjss cjje buyp selp, iHSL iLTP iPP iSYL iZSZ sHSL sLTP sSYL sZSZ, buy/sell 1 price and volume, high, low, exercise price, cang_ca, contract unit, days left, open interest; shorts: up, flat, down counts},
 * byte RZ and RQ marks, int date, last time, limit up, limit down, SY, short points, then per point
 * {int time, price, volume, change %}.
 */
public class HQFSZHProtocolCoder extends AProtocolCoder<HQFSZHProtocol> {

	@Override
	protected byte[] encode(HQFSZHProtocol p) {
		RequestCoder c = new RequestCoder();
		c.addString(p.req_sPszCode, false);
		c.addShort(p.req_wMarketID);
		c.addInt32(p.req_mainType);
		c.addInt32(p.req_dwTime);
		return c.getData();
	}

	@Override
	protected void decode(HQFSZHProtocol p) throws ProtocolParserException {
		ResponseDecoder r = new ResponseDecoder(p.getReceiveData());
		p.resp_pszCode = r.getString();
		p.resp_pszName = r.getUnicodeString(26);
		p.resp_wMarketID = r.getShort();
		p.resp_wType = r.getShort();
		p.resp_wStockStatus = r.getShort();
		p.resp_bSuspended = r.getByte();
		p.resp_nZrsp = r.getInt();
		p.resp_nJrkp = r.getInt();
		p.resp_nZgcj = r.getInt();
		p.resp_nZdcj = r.getInt();
		p.resp_nZjcj = r.getInt();
		p.resp_nZd = r.getInt();
		p.resp_nZdf = r.getInt();
		p.resp_nZf = r.getInt();
		p.resp_nCjss = r.getInt();
		p.resp_nCjje = r.getInt();
		p.resp_nBuyp = r.getInt();
		p.resp_nSelp = r.getInt();
		p.resp_iHSL = r.getInt();
		p.resp_iLTP = r.getInt();
		p.resp_iPP = r.getInt();
		p.resp_iSYL = r.getInt();
		p.resp_iZSZ = r.getInt();
		p.resp_sHSL = r.getInt();
		p.resp_sLTP = r.getInt();
		p.resp_sSYL = r.getInt();
		p.resp_sZSZ = r.getInt();
		p.resp_buy_1_price = r.getInt();
		p.resp_buy_1_volume = r.getInt();
		p.resp_sell_1_price = r.getInt();
		p.resp_sell_1_volume = r.getInt();
		p.resp_high_price = r.getInt();
		p.resp_low_price = r.getInt();
		p.resp_exercise_price = r.getInt();
		p.resp_cang_ca = r.getInt();
		p.resp_contract_multiplier_unit = r.getInt();
		p.resp_surplus_days = r.getInt();
		p.resp_total_long_position = r.getInt();
		p.resp_wZjs = r.getShort();
		p.resp_wPjs = r.getShort();
		p.resp_wDjs = r.getShort();
		p.resp_sbRZBD = r.getByte();
		p.resp_sbRQBD = r.getByte();
		p.resp_dwDate = r.getInt();
		p.resp_dwLastTime = r.getInt();
		p.resp_nLimUp = r.getInt();
		p.resp_nLimDown = r.getInt();
		p.resp_nSY = r.getInt();
		int n = p.resp_wFSDataCount = r.getShort();
		p.resp_dwTime_s = new int[n];
		p.resp_nZjcj_s = new int[n];
		p.resp_nCjss_s = new int[n];
		p.resp_nZdf_s = new int[n];
		for (int i = 0; i < n; i++) {
			p.resp_dwTime_s[i] = r.getInt();
			p.resp_nZjcj_s[i] = r.getInt();
			p.resp_nCjss_s[i] = r.getInt();
			p.resp_nZdf_s[i] = r.getInt();
		}
	}
}
