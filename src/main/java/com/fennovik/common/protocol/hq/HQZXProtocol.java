package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

/**
 * Quotes of a list of stocks (user stocks, indexes): the codes and their markets, sorted by field
 * bSort in direction bDirect (-1 keeps the given order, 0 ascending, 1 descending), rows from wFrom.
 */
public class HQZXProtocol extends AProtocol {
	public static final short HQ_ZX = 3;

	public HQZXProtocol(String flag, int cmdVersion) {
		super(flag, (short) 1, HQ_ZX, cmdVersion, true, false);
		subFunUrl = "/api/quote/zixuan";
	}

	public String req_pszCodes;
	public String req_pszMarketIDs;
	public byte req_bSort;
	public byte req_bDirect;
	public short req_wFrom;
	public short req_wCount;

	public short resp_wFrom;
	public short resp_wCount;
	public short resp_wTotalCount;
	public short[] resp_wMarketID_s;
	public short[] resp_wType_s;
	public String[] resp_pszCode_s;
	public String[] resp_pszMark_s;
	public String[] resp_pszName_s;
	public int[] resp_nZjcj_s;
	public int[] resp_nZrsp_s;
	public int[] resp_nJrkp_s;
	public int[] resp_nZgcj_s;
	public int[] resp_nZdcj_s;
	public int[] resp_nZd_s;
	public int[] resp_nZdf_s;
	public int[] resp_nZf_s;
	public int[] resp_nCjss_s;
	public int[] resp_nCjje_s;
	public int[] resp_nHsl_s;
	public int[] resp_nLb_s;
	public int[] resp_n5Min_s;
	public byte[] resp_bSuspended_s;
}
