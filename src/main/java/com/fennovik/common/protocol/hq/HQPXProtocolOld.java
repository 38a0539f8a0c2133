/*
 * Holds an older sort exchange on its own path: HQPXProtocolOldCoder writes the four req_ fields
 * and reads resp_wCount rows into the parallel _s arrays.
 */
package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

/** The older sort request, used for exchange rates: a window of rows and the total. */
public class HQPXProtocolOld extends AProtocol {
	public static final short HQ_PX_OLD = 3;

	public HQPXProtocolOld(String flag, int cmdVersion) {
		super(flag, (short) 1, HQ_PX_OLD, cmdVersion, true, false);
		subFunUrl = "/api/quote/waihui";
	}

	public byte req_bSort;
	public byte req_bDirect;
	public short req_wFrom;
	public short req_wCount;

	/**
	 * Rows in this reply, sizing every _s array; with req_wFrom 20, count 10 and resp_totalCount
	 * 45, 15 rows remain after this page.
	 */
	public short resp_wCount;
	public short resp_totalCount;
	public String[] resp_pszCode_s;
	public String[] resp_pszName_s;
	public int[] resp_nZjcj_s;
	public int[] resp_nZrsp_s;
	public int[] resp_nZd_s;
	public int[] resp_nZdf_s;
	public int[] resp_nZgcj_s;
	public int[] resp_nZdcj_s;
	public int[] resp_nJrkp_s;
}
