package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

/**
 * Sort request. The request picks board, direction, sort field and a paging window (start, count).
 * The response echoes these and adds a total, which stays 0 until a response sets it. The per-row
 * arrays follow.
 */
public class HQPXProtocol extends AProtocol
{
	public HQPXProtocol(String servID_SubFunID, int serverVersion)
	{
		// HQ_PX marks this as the sort request, and serverVersion is passed on unchanged.
		super(servID_SubFunID, (short) 1, HQ_PX, serverVersion, true, false);
		// Path used for the sort request.
		subFunUrl = "/api/quote/paixu";
	}

	// 请求排序
	public static final short HQ_PX = 2;

	// /////////////////////////////////
	// 请求

	// 板块代码
	public String req_pszBKCode;

	// 排序方向
	public byte req_bDirect;

	// 排序字段
	public byte req_bSort;

	// 排序起始位置
	public short req_wFrom;

	// 返回个数
	public short req_wCount;

	// 市场标识(0-x, 0:默认股票 )
	public short req_wMarketID;

	// 保留
	public short req_wType;

	// /////////////////////////////////
	// 应答

	// 排序方向
	public byte resp_bDirect;

	// 排序字段
	public byte resp_bSort;

	// 当前起始位置
	public short resp_wFrom;

	// 当前返回个数
	public short resp_wCount;

	// 总数
	public short resp_wTotalCount = 0;

	// 市场标识(0-x, 0:默认股票 )
	public short[] resp_wMarketID_s;

	// 保留
	public short[] resp_wType_s;

	// 代码
	public String[] resp_pszCode_s;

	// 代码：用于市场区分
	public String[] resp_pszMark_s;

	// 名称
	public String[] resp_pszName_s;

	/**
	 * Like the arrays above, one entry per returned row. Scaled values carry the implied decimals
	 * stated in the field notes.
	 */
	public int[] resp_nZd_s;

	// 涨跌幅(大盘为两位小数)
	public int[] resp_nZdf_s;

	public int[] resp_nCcl_s;

	public int[] resp_nHsj_s;

	// 最高
	public int[] resp_nZgcj_s;

	// 最低
	public int[] resp_nZdcj_s;

	// 现量
	public int[] resp_nZl_s;

	// 成交数量；总量
	public int[] resp_nCjss_s;

	// 成交金额
	public int[] resp_nCjje_s;

	public int[] resp_nZhsj_s;

	public int[] resp_nZjcj_s;

	public int[] resp_nJrkp_s;

	// 昨日结算价
	public int[] resp_nZrsp_s;

	public int[] resp_nZf_s;

	// 委比(两位小数)
	public int[] resp_nWb_s;

	public int[] resp_nLb_s;

	// 委托卖价1
	public int[] resp_nSjg1_s;

	// 委托卖量1
	public int[] resp_nSsl1_s;

	// 委托买价1
	public int[] resp_nBjg1_s;

	// 委托买量1
	public int[] resp_nBsl1_s;

	// 内盘
	public int[] resp_nBP_s;

	// 外盘
	public int[] resp_nSP_s;

	public int[] resp_nBKzdf_s;

	// 市盈率
	public int[] resp_nSyl_s;

	public int[] resp_nzb_s;

	// 换手率(两位小数)
	public int[] resp_nHsl_s;

	// 此字段共用，5分钟排序时作为5分钟涨幅
	public int[] resp_n5Min_s;

	// 其它
	public int[] resp_nReserved_s;

	// 总市值
	public int[] resp_nmarketValue_s;

	// 平均单价(两位小数)
	public int[] resp_navgStock_s;

	// 样本数
	public int[] resp_dwsampleNum_s;

	// 样本平均价[两位小数]
	public int[] resp_nsampleAvgPrice_s;

	/**
	 * One byte per row, unlike the int arrays around it.
	 */
	public byte[] resp_bSuspended_s;

	// 级别
	public String[] resp_slevelFlag_s;

	// 链接
	public String[] resp_sLinkFlag_s;

	// 网页中需要的板块代码
	public String[] resp_pszBKCode_s;

	// 网页中需要的板块名称
	public String[] resp_pszBKName_s;
}
