package com.fennovik.android.phone.viewcontrol;

import com.fennovik.common.protocol.yj.YuJingCXProtocol;

/** Copies the warning-query reply's rows into the list's columns: stock code, warning (op) and date. */
public class StockWarningControl {
	public static void dycxData(String[] stockCodes, String[] ops, String[] dates, YuJingCXProtocol ptl) {
		for (int i = 0; i < ptl.resp_count; i++) {
			stockCodes[i] = ptl.resp_stockCode[i];
			ops[i] = ptl.resp_op[i];
			dates[i] = ptl.resp_bDate[i];
		}
	}
}
