/*
 * Holds one minute-chart exchange for HQFSZHProtocolCoder: encode writes the four req_ fields in
 * declaration order, and decode reads the title fields in declaration order, then
 * resp_wFSDataCount points. The four _s arrays are parallel, each of that count, so point i is
 * read across all of them at index i; a count of zero leaves them empty, not null.
 */
package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

/** The minute chart of one stock: its quote title block and one point a minute from req_dwTime on. */
public class HQFSZHProtocol extends AProtocol {
	public static final short HQ_FSZH = 16;

	public HQFSZHProtocol(String flag, int cmdVersion) {
		super(flag, (short) 1, HQ_FSZH, cmdVersion, true, false);
		// Set after the base constructor runs, giving this request its own path.
		subFunUrl = "/api/quote/fenshi";
	}

	public String req_sPszCode;
	public short req_wMarketID;
	public int req_mainType;
	public int req_dwTime;

	public String resp_pszCode;
	public String resp_pszName;
	public short resp_wMarketID;
	public short resp_wType;
	public short resp_wStockStatus;
	public byte resp_bSuspended;
	public int resp_nZrsp;
	public int resp_nJrkp;
	public int resp_nZgcj;
	public int resp_nZdcj;
	public int resp_nZjcj;
	public int resp_nZd;
	public int resp_nZdf;
	public int resp_nZf;
	public int resp_nCjss;
	public int resp_nCjje;
	public int resp_nBuyp;
	public int resp_nSelp;
	public int resp_iHSL;
	public int resp_iLTP;
	public int resp_iPP;
	public int resp_iSYL;
	public int resp_iZSZ;
	public int resp_sHSL;
	public int resp_sLTP;
	public int resp_sSYL;
	public int resp_sZSZ;
	public int resp_buy_1_price;
	public int resp_buy_1_volume;
	public int resp_sell_1_price;
	public int resp_sell_1_volume;
	public int resp_high_price;
	public int resp_low_price;
	public int resp_exercise_price;
	public int resp_cang_ca;
	public int resp_contract_multiplier_unit;
	public int resp_surplus_days;
	public int resp_total_long_position;
	public short resp_wZjs;
	public short resp_wPjs;
	public short resp_wDjs;
	/**
	 * Named with an s prefix here but b in HQKXProtocol; both marks are read as one byte each,
	 * right after the three counts.
	 */
	public byte resp_sbRZBD;
	public byte resp_sbRQBD;
	public int resp_dwDate;
	public int resp_dwLastTime;
	public int resp_nLimUp;
	public int resp_nLimDown;
	public int resp_nSY;
	public short resp_wFSDataCount;
	public int[] resp_dwTime_s;
	public int[] resp_nZjcj_s;
	public int[] resp_nCjss_s;
	public int[] resp_nZdf_s;
}
