package com.fennovik.android.phone.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennovik.android.phone.utils.ChartUtils;
import com.fennovik.common.protocol.hq.HQFSZHProtocol;
import com.fennovik.common.protocol.util.KFloat;

/**
 * The old detail's third page (明细): the stock's quote (latest, open, high, low, last close,
 * volume, amount, bid 1 and ask 1) over its deals, newest first: each traded minute's time,
 * price and volume, from the minute reply.
 */
public class MingXiView extends LinearLayout {
	/** Deals shown at most. */
	static final int DEALS = 20;

	private final TextView quoteText;
	private final LinearLayout dealList;

	public MingXiView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		quoteText = new TextView(context);
		quoteText.setPadding(8, 8, 8, 8);
		addView(quoteText);
		ScrollView scroll = new ScrollView(context);
		dealList = new LinearLayout(context);
		dealList.setOrientation(VERTICAL);
		scroll.addView(dealList);
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setData(HQFSZHProtocol p) {
		quoteText.setText(String.format("最新 %s  开盘 %s  最高 %s  最低 %s  昨收 %s\n成交量 %s  成交额 %s  买一 %s  卖一 %s",
				text(p.resp_nZjcj), text(p.resp_nJrkp), text(p.resp_nZgcj), text(p.resp_nZdcj), text(p.resp_nZrsp), text(p.resp_nCjss),
				text(p.resp_nCjje), text(p.resp_buy_1_price), text(p.resp_sell_1_price)));
		dealList.removeAllViews();
		int n = p.resp_dwTime_s == null ? 0 : p.resp_dwTime_s.length;
		for (int i = n - 1; i >= Math.max(0, n - DEALS); i--) {
			TextView row = new TextView(getContext());
			row.setPadding(8, 2, 8, 2);
			row.setText(String.format("%s  %s  %s", ChartUtils.formatTime(p.resp_dwTime_s[i]),
					text(p.resp_nZjcj_s[i]), text(p.resp_nCjss_s[i])));
			dealList.addView(row);
		}
	}

	private static String text(int packed) {
		return new KFloat(packed).toString();
	}
}
