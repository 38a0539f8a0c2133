/*
 * Decodes the sort request's reply through HQPXProtocol, then exposes its arrays under
 * ranking-screen names; these fields are set only after decodeResponse runs.
 */
package com.fennovik.common.protocol.quote;

import com.fennovik.common.protocol.ProtocolParserException;
import com.fennovik.common.protocol.hq.HQPXProtocol;

/** One composite-ranking list: the sort request's reply under the ranking screens' names (KFloat-packed values). */
public class RankingResponse extends HQPXProtocol {
	public short count;
	public String[] names;
	public String[] codes;
	public short[] markets;
	public int[] prices;
	public int[] changeRates;
	public int[] preClosePrices;
	public int[] amplitudes;
	public int[] speeds;
	public int[] volumeRatios;
	public int[] orderRatios;
	public int[] amounts;

	public RankingResponse(String flag) {
		super(flag, 1);
	}

	@Override
	public void decodeResponse(int errCode, String msg, int serverVersion, byte[] data) throws ProtocolParserException {
		// The parent decode must run first, since it fills the resp_ arrays these fields point at;
		// they share those arrays rather than copies, so a change through either name shows in
		// both.
		super.decodeResponse(errCode, msg, serverVersion, data);
		count = resp_wCount;
		names = resp_pszName_s;
		codes = resp_pszCode_s;
		markets = resp_wMarketID_s;
		prices = resp_nZjcj_s;
		changeRates = resp_nZdf_s;
		preClosePrices = resp_nZrsp_s;
		amplitudes = resp_nZf_s;
		speeds = resp_n5Min_s;
		volumeRatios = resp_nLb_s;
		orderRatios = resp_nWb_s;
		amounts = resp_nCjje_s;
	}
}
