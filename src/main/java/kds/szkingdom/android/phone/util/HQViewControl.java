package kds.szkingdom.android.phone.util;

import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.view.Theme;
import com.fennovik.common.protocol.hq.HQBKProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocolOld;
import com.fennovik.common.protocol.hq.HQQHPXProtocol;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.common.protocol.util.KFloatUtils;

import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * Turns quote replies into the text and colour tables the lists show. A sorted-list row: 0 name,
 * 1 code, 2 price, 3 change %, 4 change, 5 volume, 6 amount, 7 high, 8 low, 9 open, 10 last close,
 * 11 current volume, 12 5-minute change, 13 turnover, 14 volume ratio, 15 swing, 16 market id,
 * 17 type, 18 mark. Title column c shows row column c + 1 (column 0 is name and code).
 */
public class HQViewControl {
	private static final String[] TITLES = { "名称", "最新", "涨幅", "涨跌", "成交量", "成交额", "最高", "最低", "今开", "昨收", "现量",
			"5分钟涨速", "换手率", "量比", "振幅" };
	/** The sort field of each title column (the station's field numbers). */
	private static final int[] TITLE_FIELDS = { 0, 1, 8, 2, 11, 12, 5, 6, 4, 3, 7, 10, 14, 9, 13 };
	/** The markets (row 0) and types (row 1) the "more" lists of the HK Connect page open with. */
	public static final int[][] SHI_CHANG_DIALOG_DATAS = { { HQReq.MARKET_HGT }, { 0 } };
	private static final String[] WH_TITLES = { "名称", "最新", "涨幅", "涨跌", "最高", "最低", "今开", "昨收" };
	private static final int[] WH_FIELDS = { 0, 1, 8, 2, 5, 6, 4, 3 };

	public static String[] getHQTitles(int dataType, int pxField) {
		return dataType == 2 ? WH_TITLES.clone() : TITLES.clone();
	}

	public static int[] getHQTitlesIndex(int dataType, int pxField) {
		return dataType == 2 ? WH_FIELDS.clone() : TITLE_FIELDS.clone();
	}

	public static int[] getPXTitleFields() {
		return TITLE_FIELDS.clone();
	}

	public static void hqData(HQPXProtocol p, String[][] datas, int[][] colors, int pxField, int dataType) {
		int n = Math.min(p.resp_wCount, datas.length);
		for (int i = 0; i < n; i++) {
			int up = color(p.resp_nZjcj_s[i], p.resp_nZrsp_s[i]);
			int normal = SkinManager.getColor("normalTextColor");
			String[] cells = { p.resp_pszName_s[i], p.resp_pszCode_s[i], text(p.resp_nZjcj_s[i]), percent(p.resp_nZdf_s[i]),
					signed(p.resp_nZd_s[i]), text(p.resp_nCjss_s[i]), text(p.resp_nCjje_s[i]), text(p.resp_nZgcj_s[i]),
					text(p.resp_nZdcj_s[i]), text(p.resp_nJrkp_s[i]), text(p.resp_nZrsp_s[i]), text(p.resp_nZl_s[i]),
					percent(p.resp_n5Min_s[i]), text(p.resp_nHsl_s[i]) + "%", text(p.resp_nLb_s[i]), text(p.resp_nZf_s[i]) + "%",
					String.valueOf(p.resp_wMarketID_s[i]), String.valueOf(p.resp_wType_s[i]), p.resp_pszMark_s[i] };
			int[] colours = { normal, normal, up, up, up, normal, normal, color(p.resp_nZgcj_s[i], p.resp_nZrsp_s[i]),
					color(p.resp_nZdcj_s[i], p.resp_nZrsp_s[i]), color(p.resp_nJrkp_s[i], p.resp_nZrsp_s[i]), normal, normal,
					Theme.hqDPZColors[1 + Integer.signum(new KFloat(p.resp_n5Min_s[i]).nValue)], normal, normal, normal, normal,
					normal, normal };
			put(datas[i], colors[i], cells, colours);
		}
	}

	public static void hqData(HQPXProtocol p, String[][] datas, int[][] colors, int pxField) {
		hqData(p, datas, colors, pxField, 0);
	}

	public static void hqData(HQPXProtocol p, String[][] datas, int[][] colors) {
		hqData(p, datas, colors, -1, 0);
	}

	/** As hqData, but the change % (column 3) is the bare figure: the global index lists add the sign and the % themselves. */
	public static void hqQuanQiuGuZhiData(HQPXProtocol p, String[][] datas, int[][] colors) {
		hqData(p, datas, colors, -1, 4);
		for (int i = 0; i < Math.min(p.resp_wCount, datas.length); i++) {
			datas[i][3] = text(p.resp_nZdf_s[i]);
		}
	}

	public static void hqQHData(HQQHPXProtocol p, String[][] datas, int[][] colors) {
		hqData(p, datas, colors, -1, 0);
	}

	/** Exchange rates: 0 name, 1 code, 2 price, 3 change %, 4 change, 5 high, 6 low, 7 open, 8 last close. */
	public static void whData(HQPXProtocolOld p, String[][] datas, int[][] colors) {
		int n = Math.min(p.resp_wCount, datas.length);
		for (int i = 0; i < n; i++) {
			int up = color(p.resp_nZjcj_s[i], p.resp_nZrsp_s[i]);
			int normal = SkinManager.getColor("normalTextColor");
			put(datas[i], colors[i], new String[] { p.resp_pszName_s[i], p.resp_pszCode_s[i], text(p.resp_nZjcj_s[i]),
					percent(p.resp_nZdf_s[i]), signed(p.resp_nZd_s[i]), text(p.resp_nZgcj_s[i]), text(p.resp_nZdcj_s[i]),
					text(p.resp_nJrkp_s[i]), text(p.resp_nZrsp_s[i]) }, new int[] { normal, normal, up, up, up,
					color(p.resp_nZgcj_s[i], p.resp_nZrsp_s[i]), color(p.resp_nZdcj_s[i], p.resp_nZrsp_s[i]),
					color(p.resp_nJrkp_s[i], p.resp_nZrsp_s[i]), normal });
		}
	}

	/**
	 * Boards: 0 name, 1 change % (no sign, no % sign), 2 board code, 3 market id, 4 type, 5 leading
	 * stock's name, 6 its change % (no sign, no % sign), 7 its price.
	 */
	public static void hqBanKuaiData(HQBKProtocol p, String[][] datas, int[][] colors) {
		int n = Math.min(p.resp_wCount, datas.length);
		for (int i = 0; i < n; i++) {
			int bk = Theme.hqDPZColors[1 + Integer.signum(new KFloat(p.resp_nBKzdf_s[i]).nValue)];
			int first = Theme.hqDPZColors[1 + Integer.signum(new KFloat(p.resp_nFirstZdf_s[i]).nValue)];
			int normal = SkinManager.getColor("normalTextColor");
			put(datas[i], colors[i], new String[] { p.resp_pszBKName_s[i], text(p.resp_nBKzdf_s[i]), p.resp_pszBKCode_s[i],
					String.valueOf(p.resp_wMarketID_s[i]), String.valueOf(p.resp_wType_s[i]), p.resp_nLZStockName_s[i],
					text(p.resp_nFirstZdf_s[i]), text(p.resp_nFirstPrice_s[i]) }, new int[] { normal, bk, normal, normal,
					normal, normal, first, first });
		}
	}

	private static void put(String[] row, int[] rowColors, String[] cells, int[] cellColors) {
		for (int j = 0; j < row.length; j++) {
			row[j] = j < cells.length ? cells[j] : "--";
		}
		for (int j = 0; j < rowColors.length; j++) {
			rowColors[j] = j < cellColors.length ? cellColors[j] : SkinManager.getColor("normalTextColor");
		}
	}

	static String text(int packed) {
		return new KFloat(packed).toString();
	}

	static String signed(int packed) {
		KFloat f = new KFloat(packed);
		return (f.nValue > 0 ? "+" : "") + f.toString();
	}

	static String percent(int packed) {
		return signed(packed) + "%";
	}

	/** Down, flat or up colour of value against base. */
	static int color(int value, int base) {
		return Theme.hqDPZColors[1 + KFloatUtils.compare(new KFloat(value), new KFloat(base))];
	}
}
