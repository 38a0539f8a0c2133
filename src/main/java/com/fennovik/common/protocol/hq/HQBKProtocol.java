package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

/**
 * 行情板块 协议
 */
public class HQBKProtocol extends AProtocol {
	// 协议号
	final static public short HQ_BK = 12;

	/**
	 * Uses protocol number HQ_BK and, unlike HQDATAProtocol, also sets subFunUrl.
	 */
	public HQBKProtocol(String flag, int cmdVersion) {
		super(flag, (short) 1, HQ_BK, cmdVersion, true, false);
		this.subFunUrl = "/api/quote/bankuai";
	}

	// 板块信息结构
	public short req_wMarketID; // 市场ID
	public short req_wType; // 类型
	public byte req_bSort; // 排序方式
	public byte req_bDirect; // 排序方向
	public short req_wFrom; // 开始项
	public short req_wCount; // 欲请求的项数
	public String req_pszBKCode; // 板块代码

	/**
	 * The decoder sizes every resp_*_s array to resp_wCount, so each holds exactly one entry per
	 * returned board.
	 */
	public short resp_wFrom; // 开始项
	public short resp_wCount; // 项数
	public short[] resp_wMarketID_s; // 市场ID
	public short[] resp_wType_s; // 类型
	public int[] resp_nBKzdf_s; // 板块涨跌幅
	public String[] resp_pszBKCode_s; // 板块代码
	public String[] resp_pszBKName_s; // 板块名称
	public String[] resp_nLzStockCode_s; // 领涨股代码
	public String[] resp_nLZStockName_s; // 领涨股名称
	public int[] resp_nFirstZdf_s; // 领涨股涨跌幅
	public int[] resp_nFirstPrice_s; // 领涨股最新价
	/**
	 * Total boards overall, while resp_wCount is only this batch.
	 */
	public short resp_wTotalCount; // 总板块数
}
