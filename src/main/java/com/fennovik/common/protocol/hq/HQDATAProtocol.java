/*
 * Holds request and response fields for protocol number 13, whose response lists resp_wCount items
 * as parallel market, type, code and name arrays; unlike HQBKProtocol, it sets no subFunUrl.
 */
package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

public class HQDATAProtocol extends AProtocol {
	// 协议号
	final static public short HQ_DATA = 13;

	public HQDATAProtocol(String flag, int cmdVersion) {
		super(flag, (short) 1, HQ_DATA, cmdVersion, true, false);
	}

	// 品种数据结构
	public short req_wMarketID; // 市场ID
	public short req_wType; // 类型
	public byte req_bAll; // 是否取全部

	public short resp_wCount; // 品种数
	public short[] resp_wMarketID_s; // 市场ID
	public short[] resp_wType_s; // 类型
	public String[] resp_pszCode_s; // 品种代码
	public String[] resp_pszName_s; // 品种名称
}
