package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

/** The short K-line series of one stock from a date and time on (close, high, low per bar). */
public class HQKXZHProtocol extends AProtocol {
	public static final short HQ_KXZH = 18;

	public HQKXZHProtocol(String flag, int cmdVersion) {
		super(flag, (short) 1, HQ_KXZH, cmdVersion, true, false);
		subFunUrl = "/api/quote/klinezh";
	}

	public String req_pszCode;
	public short req_wMarketID;
	public int req_mainType;
	public short req_wkxType;
	public int req_dwDate;
	public int req_dwTime;

	public String resp_sPszCode;
	public String resp_wsPszName;
	public short resp_wMarketID;
	public short resp_wType;
	public int resp_nZrsp;
	public int resp_nCjss;
	public short resp_wKXDataCount;
	public int[] resp_dwTime_s;
	public int[] resp_nClose_s;
	public int[] resp_nZgcj_s;
	public int[] resp_nZdcj_s;
}
