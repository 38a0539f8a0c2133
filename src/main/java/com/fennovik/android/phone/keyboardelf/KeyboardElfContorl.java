/*
 * Sends one market's new-code-list request carrying the date saved after that market's last
 * applied answer. parseProtocol applies the answer's added and removed codes to the keyboard-elf
 * table and then saves the answer's date, so each request asks only for changes after it. The
 * dates are kept in the "keyboard_elf" preferences under "date_" plus the market id.
 */
package com.fennovik.android.phone.keyboardelf;

import android.content.Context;

import com.fennovik.android.phone.netreq.NetMsgSend;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.conn.ConnInfo;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.hq.HQNewCodeListProtocol;
import com.fennovik.common.protocol.service.NetMsg;

/**
 * Keeps the keyboard-elf code table current: asks the quotes server for the codes added and
 * removed in a market since the date of the last update, and applies the answer to the table.
 */
public class KeyboardElfContorl {
	private static final String PREFS = "keyboard_elf";

	public static void req(int marketId, INetReceiveListener listener, String flag) {
		HQNewCodeListProtocol ptl = new HQNewCodeListProtocol(flag, 2);
		// With no stored date the default is 0, so a market's first request carries date 0.
		ptl.req_nDate = SharedPreferenceUtils.getPreference(PREFS, "date_" + marketId, Integer.valueOf(0));
		ptl.req_wMarketID = (short) marketId;
		NetMsgSend.sendMsg(new NetMsg(flag, EMsgLevel.low, ptl, ConnInfo.newConnectionInfoSockePost(202, ptl.subFunUrl),
				false, listener));
	}

	public static void parseProtocol(Context context, HQNewCodeListProtocol ptl) {
		// On a server error nothing is applied or saved, so the next request repeats the same
		// date.
		if (ptl.serverErrCode != 0) {
			return;
		}
		KeyboardElfDBUtil db = new KeyboardElfDBUtil(context);
		try {
			for (int i = 0; i < ptl.resp_nAddCodeNum; i++) {
				db.addStock(ptl.resp_pszAddCode_s[i], String.valueOf(ptl.resp_wMarketID_s[i]),
						String.valueOf(ptl.resp_wCodeType_s[i]), ptl.resp_pszPYCode_s[i],
						ptl.resp_pszMark_s[i] == null ? "" : ptl.resp_pszMark_s[i], ptl.resp_pszName_s[i]);
			}
			for (int i = 0; i < ptl.resp_nDelCodeNum; i++) {
				db.deleteStock(ptl.resp_pszDelCode_s[i], String.valueOf(ptl.resp_del_wMarketID[i]));
			}
		} finally {
			db.close();
		}
		// Reached only when every add and delete ran without throwing; the key uses the request's
		// market id, not the markets of the answer's rows.
		SharedPreferenceUtils.setPreference(PREFS, "date_" + ptl.req_wMarketID, ptl.resp_nDate);
	}
}
