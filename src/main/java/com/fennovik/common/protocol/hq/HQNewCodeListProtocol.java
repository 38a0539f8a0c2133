package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

/**
 * The stock code list of a market changed since a date (yyyyMMdd, 0 for all): codes added, with
 * pinyin, mark (server version 2 on) and name, and codes deleted.
 */
public class HQNewCodeListProtocol extends AProtocol {
	public static final short HQ_NEWCODELIST = 16;

	public HQNewCodeListProtocol(String flag, int cmdVersion) {
		super(flag, (short) 1, HQ_NEWCODELIST, cmdVersion, true, false);
		subFunUrl = "/api/quote/codelist";
	}

	public int req_nDate;
	public short req_wMarketID;

	public int resp_nDate;
	public short resp_nAddCodeNum;
	public short[] resp_wMarketID_s;
	public short[] resp_wCodeType_s;
	public String[] resp_pszAddCode_s;
	public String[] resp_pszPYCode_s;
	public String[] resp_pszMark_s;
	public String[] resp_pszName_s;
	public short resp_nDelCodeNum;
	public String[] resp_pszDelCode_s;
	public short[] resp_del_wMarketID;
}
