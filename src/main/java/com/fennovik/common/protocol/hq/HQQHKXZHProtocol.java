package com.fennovik.common.protocol.hq;

/** The K-lines of a futures contract as the K-line view reads them: the stock K-line series plus the server's indicator lines. */
public class HQQHKXZHProtocol {
	public int resp_nZrsp;
	public int[] resp_dwTime_s;
	public int[] resp_nOpen_s;
	public int[] resp_nZgcj_s;
	public int[] resp_nZdcj_s;
	public int[] resp_nClose_s;
	public int[] resp_nYClose_s;
	public int[] resp_nCjss_s;
	public int[] resp_nCjje_s;
	public int[] resp_nZdf_s;
	public int[] resp_nMA1_s;
	public int[] resp_nMA2_s;
	public int[] resp_nMA3_s;
	public int[] resp_nMA4_s;
	public int[] resp_nMA5_s;
	public int[] resp_nTech1_s;
	public int[] resp_nTech2_s;
	public int[] resp_nTech3_s;
}
