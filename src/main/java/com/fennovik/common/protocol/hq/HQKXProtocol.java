/*
 * Holds one K-line exchange for HQKXProtocolCoder: encode writes the six req_ fields in
 * declaration order, and decode reads the title fields in declaration order, then
 * resp_wKXDataCount bars. The eighteen _s arrays are parallel, each of that count, so bar i is
 * read across all of them at index i.
 */
package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

/** The K-lines of one stock (req_wkxType: day, week, minutes...), with its quote title block. */
public class HQKXProtocol extends AProtocol {
	public static final short HQ_KX = 17;

	public HQKXProtocol(String flag, int cmdVersion) {
		super(flag, (short) 1, HQ_KX, cmdVersion, true, false);
		subFunUrl = "/api/quote/kline";
	}

	public String req_pszCode;
	public short req_wMarketID;
	public short req_wkxType;
	public int req_dwDate;
	public int req_dwTime;
	public short req_wFQType;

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
	public byte resp_bRZBD;
	public byte resp_bRQBD;
	/**
	 * One int here, where the minute chart's reply has a separate date and last time.
	 */
	public int resp_dwDateTime;
	/**
	 * Sizes every bar array; zero gives empty arrays, not null, so loops over them run no times.
	 */
	public short resp_wKXDataCount;
	public int[] resp_dwDate_s;
	public int[] resp_dwTime_s;
	public int[] resp_nOpen_s;
	public int[] resp_nZgcj_s;
	public int[] resp_nZdcj_s;
	public int[] resp_nClose_s;
	public int[] resp_nYClose_s;
	public int[] resp_nCjss_s;
	public int[] resp_nCjje_s;
	public int[] resp_nZdf_s;
	/**
	 * MA1 to MA5 and Tech1 to Tech3 are taken as read from each bar, after its change %.
	 */
	public int[] resp_nMA1_s;
	public int[] resp_nMA2_s;
	public int[] resp_nMA3_s;
	public int[] resp_nMA4_s;
	public int[] resp_nMA5_s;
	public int[] resp_nTech1_s;
	public int[] resp_nTech2_s;
	public int[] resp_nTech3_s;
}
