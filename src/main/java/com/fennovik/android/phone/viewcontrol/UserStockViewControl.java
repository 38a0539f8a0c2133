package com.fennovik.android.phone.viewcontrol;

import com.fennovik.android.phone.view.Theme;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.util.KFloat;

import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * Turns user-stock quotes (HQZXProtocol) into table rows: 0 name, 1 code, 2 price, 3 change % (no
 * "+": the index strips add it), 4 change, 5 volume, 6 amount, 7 high, 8 low, 9 open, 10 last close,
 * 11 --, 12 5-minute change, 13 turnover, 14 volume ratio, 15 market id, 16 type, 17 suspended ("1"),
 * 18 mark.
 */
public class UserStockViewControl {

	/** The sort field of each title column of the quote tables. */
	public static int[] getPXTitleFields() {
		return HQViewControl.getPXTitleFields();
	}

	public static void userStockData(HQZXProtocol p, String[][] datas, int[][] colors) {
		int n = Math.min(p.resp_wCount, datas.length);
		for (int i = 0; i < n; i++) {
			KFloat zjcj = new KFloat(p.resp_nZjcj_s[i]);
			KFloat zrsp = new KFloat(p.resp_nZrsp_s[i]);
			int up = Theme.hqDPZColors[1 + KFloat.compare(zjcj, zrsp)];
			int normal = SkinManager.getColor("normalTextColor");
			KFloat zdf = new KFloat(p.resp_nZdf_s[i]);
			KFloat zd = new KFloat(p.resp_nZd_s[i]);
			String[] cells = { p.resp_pszName_s[i], p.resp_pszCode_s[i], zjcj.toString(),
					zdf + "%", (zd.nValue > 0 ? "+" : "") + zd, new KFloat(p.resp_nCjss_s[i]).toString(),
					new KFloat(p.resp_nCjje_s[i]).toString(), new KFloat(p.resp_nZgcj_s[i]).toString(),
					new KFloat(p.resp_nZdcj_s[i]).toString(), new KFloat(p.resp_nJrkp_s[i]).toString(), zrsp.toString(), "--",
					new KFloat(p.resp_n5Min_s[i]) + "%", new KFloat(p.resp_nHsl_s[i]) + "%", new KFloat(p.resp_nLb_s[i]).toString(),
					String.valueOf(p.resp_wMarketID_s[i]), String.valueOf(p.resp_wType_s[i]),
					p.resp_bSuspended_s[i] == 1 ? "1" : "0", p.resp_pszMark_s[i] };
			for (int j = 0; j < datas[i].length; j++) {
				datas[i][j] = j < cells.length ? cells[j] : "--";
			}
			for (int j = 0; j < colors[i].length; j++) {
				colors[i][j] = j >= 2 && j <= 4 ? up : normal;
			}
		}
	}
}
