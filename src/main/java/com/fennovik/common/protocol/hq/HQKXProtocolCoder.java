package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocolCoder;
import com.fennovik.common.protocol.ProtocolParserException;
import com.fennovik.common.protocol.coder.RequestCoder;
import com.fennovik.common.protocol.coder.ResponseDecoder;

/**
 * Request: string code, short market, short K-line type, int from date, int from time, short price
 * adjustment. Reply: the title block {string code, uname26 name, short market, type, status, byte suspended, ints: zrsp jrkp zgcj zdcj zjcj zd zdf zf cjss cjje buyp selp, iHSL iLTP iPP iSYL iZSZ sHSL sLTP sSYL sZSZ, buy/sell 1 price and volume, high, low, exercise price, cang_ca, contract unit, days left, open interest; shorts: up, flat, down counts}, byte RZ and RQ marks, int date-time, short bars, then per bar
 * {int date, time, open, high, low, close, last close, volume, amount, change %, MA1-MA5, tech 1-3}.
 */
public class HQKXProtocolCoder extends AProtocolCoder<HQKXProtocol> {

	@Override
	protected byte[] encode(HQKXProtocol p) {
		RequestCoder c = new RequestCoder();
		c.addString(p.req_pszCode, false);
		c.addShort(p.req_wMarketID);
		c.addShort(p.req_wkxType);
		c.addInt32(p.req_dwDate);
		c.addInt32(p.req_dwTime);
		c.addShort(p.req_wFQType);
		return c.getData();
	}

	@Override
	protected void decode(HQKXProtocol p) throws ProtocolParserException {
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
		p.resp_bRZBD = r.getByte();
		p.resp_bRQBD = r.getByte();
		p.resp_dwDateTime = r.getInt();
		int n = p.resp_wKXDataCount = r.getShort();
		p.resp_dwDate_s = new int[n];
		p.resp_dwTime_s = new int[n];
		p.resp_nOpen_s = new int[n];
		p.resp_nZgcj_s = new int[n];
		p.resp_nZdcj_s = new int[n];
		p.resp_nClose_s = new int[n];
		p.resp_nYClose_s = new int[n];
		p.resp_nCjss_s = new int[n];
		p.resp_nCjje_s = new int[n];
		p.resp_nZdf_s = new int[n];
		p.resp_nMA1_s = new int[n];
		p.resp_nMA2_s = new int[n];
		p.resp_nMA3_s = new int[n];
		p.resp_nMA4_s = new int[n];
		p.resp_nMA5_s = new int[n];
		p.resp_nTech1_s = new int[n];
		p.resp_nTech2_s = new int[n];
		p.resp_nTech3_s = new int[n];
		for (int i = 0; i < n; i++) {
			p.resp_dwDate_s[i] = r.getInt();
			p.resp_dwTime_s[i] = r.getInt();
			p.resp_nOpen_s[i] = r.getInt();
			p.resp_nZgcj_s[i] = r.getInt();
			p.resp_nZdcj_s[i] = r.getInt();
			p.resp_nClose_s[i] = r.getInt();
			p.resp_nYClose_s[i] = r.getInt();
			p.resp_nCjss_s[i] = r.getInt();
			p.resp_nCjje_s[i] = r.getInt();
			p.resp_nZdf_s[i] = r.getInt();
			p.resp_nMA1_s[i] = r.getInt();
			p.resp_nMA2_s[i] = r.getInt();
			p.resp_nMA3_s[i] = r.getInt();
			p.resp_nMA4_s[i] = r.getInt();
			p.resp_nMA5_s[i] = r.getInt();
			p.resp_nTech1_s[i] = r.getInt();
			p.resp_nTech2_s[i] = r.getInt();
			p.resp_nTech3_s[i] = r.getInt();
		}
	}
}
