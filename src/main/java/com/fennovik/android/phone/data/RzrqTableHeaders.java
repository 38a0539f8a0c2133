package com.fennovik.android.phone.data;

/** The column titles of the credit contract list (rzrq_hycx rows come in this order). */
public class RzrqTableHeaders {
	protected RzrqTableHeaders() {
	}

	public static String[] getOpenContractHeaders() {
		return new String[] { "证券名称", "合约编号", "证券代码", "合约类型", "合约日期", "合约数量", "合约价格", "合约金额", "未还金额", "未还数量" };
	}

	public static String[] getClosedContractHeaders() {
		return new String[] { "证券名称", "合约编号", "证券代码", "合约类型", "合约日期", "合约数量", "合约价格", "合约金额" };
	}
}
