/*
 * Carries a pinyin lookup: the request holds a letter pattern, market id and command type, and the
 * reply holds a count, market, type, code, name and pinyin strings, plus a string array.
 */
package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

public class HQPYProtocol extends AProtocol
{
	public HQPYProtocol(String servID_SubFunID, int serverVersion)
	{
		// Passes command number HQ_PY (6) to the base, along with the server version.
		super(servID_SubFunID, (short) 1, HQ_PY, serverVersion, true, false);
	}

	// 请求查询拼音
	public static final short HQ_PY = 6;

	// 字母[不可空,不同的字母给出不同的返回结果,以ASCII码加以区别,(大写及小写都会返回其所有结果)]
	public String req_pszPattern;

	// 类别(0-股票及指数,1-期货)
	public short req_wMarketID;

	// 命令类型
	public short req_wType;

	// 个数
	public short resp_wCount;

	//market_id
	public short resp_wMarketID;

	// 类别（0表示股票，1表示期货）不同的类别，返回格式不同
	public short resp_wType;

	// 代码[可空]ASSIC串
	public String resp_pszCode;

	// 名称[可空]ASSIC串
	public String resp_pszName;

	// 拼音代码[可空]ASSIC串
	public String resp_pszPYCode;

	public String[] resp_pData_s;

}
