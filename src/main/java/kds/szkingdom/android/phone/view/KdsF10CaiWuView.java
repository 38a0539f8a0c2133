/*
 * Shows one stock's financial figures in three groups of text fields: profit, balance sheet and
 * cash flow. A call to refresh first fills the fields from a cached JSON entry keyed "CWXX_" plus
 * the stock code, then sends a network request. On success, the inner listener writes the response
 * into the fields only while the view still targets the stock the request was sent for. It also
 * stores the response's news string as that stock's cache entry, which the next refresh reads
 * back. Money amounts get the "万元" suffix, while per-share values and ratios are shown as
 * received.
 */
package kds.szkingdom.android.phone.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.ZXReq;
import com.fennovik.android.phone.utils.KdsCache;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.zx.ZXF10CWXXProtocol;
import com.fennovik.commons.lang.StringUtils;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.commons.android.theme.SkinManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing is loaded at construction; the fields show only layout content until refresh is called
 * with a stock code.
 */
public class KdsF10CaiWuView extends LinearLayout {
	/** 每股收益 */
	private TextView txt_mgsy;
	/** 营业收入 */
	private TextView txt_yysr;
	/** 主营收入增长率 */
	private TextView txt_zysrzzl;
	/** 营业利润 */
	private TextView txt_yylr;
	/** 投资收益 */
	private TextView txt_tzsy;
	/** 净利润 */
	private TextView txt_jlr;
	/** 每股净资产 */
	private TextView txt_mgjzc;
	/** 净资产收益率 */
	private TextView txt_jzcsyl;
	/** 总资产 */
	private TextView txt_zczj;
	/** 负债总计 */
	private TextView txt_fzzj;
	/** 股东权益 */
	private TextView txt_gdqy;
	/** 每股现金流 */
	private TextView txt_mgxjl;
	/** 经营现金流入 */
	private TextView txt_jyxjlje;
	/** 投资现金流入 */
	private TextView txt_tzxjlje;
	/** 筹资现金流入 */
	private TextView txt_czxjlje;
	/** 财务分析每股收益标题 */
	private TextView txt_mgsy_title;
	/** 财务分析营业收入标题 */
	private TextView txt_yysr_title;
	/** 财务分析主营收入增长率标题 */
	private TextView txt_zysrzzl_title;
	/** 财务分析营业利润标题 */
	private TextView txt_yylr_title;
	/** 财务分析投资收益标题 */
	private TextView txt_tzsy_title;
	/** 财务分析净利润标题 */
	private TextView txt_jlr_title;
	/** 财务分析每股净资产标题 */
	private TextView txt_mgjzc_title;
	/** 财务分析净资产收益率标题 */
	private TextView txt_jzcsyl_title;
	/** 财务分析总资产标题 */
	private TextView txt_zczj_title;
	/** 财务分析负债总计标题 */
	private TextView txt_fzzj_title;
	/** 财务分析股东权益标题 */
	private TextView txt_gdqy_title;
	/** 财务分析每股现金流标题 */
	private TextView txt_mgxjl_title;
	/** 财务分析经营现金流入标题 */
	private TextView txt_jyxjlje_title;
	/** 财务分析投资现金流入 标题 */
	private TextView txt_tzxjlje_title;
	/** 财务分析筹资现金流入标题 */
	private TextView txt_czxjlje_title;
	/** 利润 */
	private TextView txt_lirun;
	/** 资产负债 */
	private TextView txt_zcfz;
	/** 现金流量 */
	private TextView txt_xjll;

	/**
	 * Set by refresh and handed to each listener; it stays null until the first refresh.
	 */
	private Activity mActivity;
	/**
	 * The stock currently targeted; listeners compare their own captured code against it before
	 * updating the fields.
	 */
	private String stockCode;
	/**
	 * Obtained once in the constructor and used both to read entries in initCache and to write
	 * them in the listener, always under the key "CWXX_" plus a stock code.
	 */
	private KdsCache kdsCache;

	/**
	 * Passes null attributes so views created in code take the same inflation and binding path as
	 * views created from XML.
	 */
	public KdsF10CaiWuView(Context context) {
		this(context, null);
	}

	public KdsF10CaiWuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot set to true, the layout's children become children of this
		// LinearLayout, so the lookups in initContentView must run after this line.
		View view = LayoutInflater.from(context).inflate(R.layout.kds_hq_f10_caiwu_view, this, true);
		initContentView(view);
		kdsCache = KdsCache.get(context);
	}

	/**
	 * Binds the three group headers, the value fields and their titles by id, then colors every
	 * one of them with the same skin color. Each id must exist in the inflated layout, or the
	 * field stays null and the later setTextColor call throws.
	 */
	private void initContentView(View v) {
		txt_lirun = (TextView) v.findViewById(R.id.txt_f10_lirun);
		txt_mgsy = (TextView) v.findViewById(R.id.txt_lirun_mgsy);
		txt_yysr = (TextView) v.findViewById(R.id.txt_lirun_yysr);
		txt_zysrzzl = (TextView) v.findViewById(R.id.txt_lirun_zysrzzl);
		txt_yylr = (TextView) v.findViewById(R.id.txt_lirun_yylr);
		txt_tzsy = (TextView) v.findViewById(R.id.txt_lirun_tzsy);
		txt_jlr = (TextView) v.findViewById(R.id.txt_lirun_jlr);
		txt_zcfz = (TextView) v.findViewById(R.id.txt_f10_zichanfuzhai);
		txt_mgjzc = (TextView) v.findViewById(R.id.txt_zcfz_mgjzc);
		txt_jzcsyl = (TextView) v.findViewById(R.id.txt_zcfz_jzcsyl);
		txt_zczj = (TextView) v.findViewById(R.id.txt_zcfz_zczj);
		txt_fzzj = (TextView) v.findViewById(R.id.txt_zcfz_fzzj);
		txt_gdqy = (TextView) v.findViewById(R.id.txt_zcfz_gdqy);
		txt_xjll = (TextView) v.findViewById(R.id.txt_f10_xianjinliuliang);
		txt_mgxjl = (TextView) v.findViewById(R.id.txt_xjll_mgxjl);
		txt_jyxjlje = (TextView) v.findViewById(R.id.txt_xjll_jjxjlje);
		txt_tzxjlje = (TextView) v.findViewById(R.id.txt_xjll_tzxjlje);
		txt_czxjlje = (TextView) v.findViewById(R.id.txt_xjll_czxjlje);
		txt_mgsy_title = (TextView) v.findViewById(R.id.txt_lirun_mgsy_title);
		txt_yysr_title = (TextView) v.findViewById(R.id.txt_lirun_yysr_title);
		txt_zysrzzl_title = (TextView) v.findViewById(R.id.txt_lirun_zysrzzl_title);
		txt_yylr_title = (TextView) v.findViewById(R.id.txt_lirun_yylr_title);
		txt_tzsy_title = (TextView) v.findViewById(R.id.txt_lirun_tzsy_title);
		txt_jlr_title = (TextView) v.findViewById(R.id.txt_lirun_jlr_title);
		txt_mgjzc_title = (TextView) v.findViewById(R.id.txt_zcfz_mgjzc_title);
		txt_jzcsyl_title = (TextView) v.findViewById(R.id.txt_zcfz_jzcsyl_title);
		txt_zczj_title = (TextView) v.findViewById(R.id.txt_zcfz_zczj_title);
		txt_fzzj_title = (TextView) v.findViewById(R.id.txt_zcfz_fzzj_title);
		txt_gdqy_title = (TextView) v.findViewById(R.id.txt_zcfz_gdqy_title);
		txt_mgxjl_title = (TextView) v.findViewById(R.id.txt_xjll_mgxjl_title);
		txt_jyxjlje_title = (TextView) v.findViewById(R.id.txt_xjll_jjxjlje_title);
		txt_tzxjlje_title = (TextView) v.findViewById(R.id.txt_xjll_tzxjlje_title);
		txt_czxjlje_title = (TextView) v.findViewById(R.id.txt_xjll_czxjlje_title);

		// Colors are read only here, during construction, so a skin change after that does not
		// reach an existing view.
		txt_mgsy_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_yysr_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_zysrzzl_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_yylr_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_tzsy_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_jlr_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_mgjzc_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_jzcsyl_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_zczj_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_fzzj_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_gdqy_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_mgxjl_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_jyxjlje_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_tzxjlje_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_czxjlje_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_lirun.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_mgsy.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_yysr.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_zysrzzl.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_yylr.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_tzsy.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_jlr.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_zcfz.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_mgjzc.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_jzcsyl.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_zczj.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_fzzj.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_gdqy.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_xjll.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_mgxjl.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_jyxjlje.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_tzxjlje.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_czxjlje.setTextColor(SkinManager.getColor("normalTextColor"));
	}

	/**
	 * The order matters: stockCode must be assigned before initCache builds the cache key from it.
	 * It must also be assigned before the listener is created, because the listener captures it at
	 * that moment. Showing cached values first lets the last known figures appear while the
	 * request is in flight.
	 */
	public void refresh(Activity activity, String stockCode) {
		mActivity = activity;
		this.stockCode = stockCode;
		initCache();
		// If refresh is called again before this reply arrives, the new call replaces stockCode,
		// and this listener's reply will no longer be shown.
		ZXReq.reqF10CWXX(stockCode, new CWXXListener(mActivity));
	}

	/**
	 * Expects the cached object to hold a "news" object with one string per figure. If there is no
	 * entry or no "news" key, the fields keep whatever they showed before, which can be the
	 * previous stock's values.
	 */
	private void initCache() {
		JSONObject cwxx = kdsCache.getAsJSONObject("CWXX_" + stockCode);
		if (cwxx != null) {
			if (cwxx.has("news")) {
				// getString throws on a missing key, and the catch ends the whole block. Fields
				// set before the missing key are updated and later ones are not. For example, if
				// "yylr" is absent, mgsy, yysr and zysrzzl change, and the rest keep their old
				// text.
				try {
					JSONObject item = cwxx.getJSONObject("news");
					txt_mgsy.setText(item.getString("mgsy"));
					// The value is used as text with the unit appended, so a cached "1234.5"
					// displays as "1234.5万元".
					txt_yysr.setText(new StringBuilder(String.valueOf(item.getString("yysr"))).append("万元")
							.toString());
					txt_zysrzzl.setText(item.getString("zysrzzl"));
					txt_yylr.setText(new StringBuilder(String.valueOf(item.getString("yylr"))).append("万元").toString());
					txt_tzsy.setText(new StringBuilder(String.valueOf(item.getString("tzsy"))).append("万元").toString());
					txt_jlr.setText(new StringBuilder(String.valueOf(item.getString("jlr"))).append("万元").toString());
					txt_mgjzc.setText(item.getString("mgjzc"));
					txt_jzcsyl.setText(item.getString("jzcsyl"));
					txt_zczj.setText(new StringBuilder(String.valueOf(item.getString("zczj"))).append("万元").toString());
					txt_fzzj.setText(new StringBuilder(String.valueOf(item.getString("fzzj"))).append("万元").toString());
					txt_gdqy.setText(new StringBuilder(String.valueOf(item.getString("gdqy"))).append("万元").toString());
					txt_mgxjl.setText(item.getString("mgxjl"));
					txt_jyxjlje.setText(new StringBuilder(String.valueOf(item.getString("jyxjlje"))).append("万元")
							.toString());
					txt_tzxjlje.setText(new StringBuilder(String.valueOf(item.getString("tzxjlje"))).append("万元")
							.toString());
					txt_czxjlje.setText(new StringBuilder(String.valueOf(item.getString("czxjlje"))).append("万元")
							.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Applies the same field-to-view mapping as initCache, but from the parsed response. The nine
	 * amount fields get the "万元" suffix, and the per-share and rate fields are set unchanged. Any
	 * new figure should be added to both methods and to the cached news format together.
	 */
	private void setData(ZXF10CWXXProtocol ptl) {
		txt_mgsy.setText(ptl.resp_mgsy);
		txt_yysr.setText(new StringBuilder(String.valueOf(ptl.resp_yysr)).append("万元").toString());
		txt_zysrzzl.setText(ptl.resp_zysrzzl);
		txt_yylr.setText(new StringBuilder(String.valueOf(ptl.resp_yylr)).append("万元").toString());
		txt_tzsy.setText(new StringBuilder(String.valueOf(ptl.resp_tzsy)).append("万元").toString());
		txt_jlr.setText(new StringBuilder(String.valueOf(ptl.resp_jlr)).append("万元").toString());
		txt_mgjzc.setText(ptl.resp_mgjzc);
		txt_jzcsyl.setText(ptl.resp_jzcsyl);
		txt_zczj.setText(new StringBuilder(String.valueOf(ptl.resp_zczj)).append("万元").toString());
		txt_fzzj.setText(new StringBuilder(String.valueOf(ptl.resp_fzzj)).append("万元").toString());
		txt_gdqy.setText(new StringBuilder(String.valueOf(ptl.resp_gdqy)).append("万元").toString());
		txt_mgxjl.setText(ptl.resp_mgxjl);
		txt_jyxjlje.setText(new StringBuilder(String.valueOf(ptl.resp_jyxjlje)).append("万元").toString());
		txt_tzxjlje.setText(new StringBuilder(String.valueOf(ptl.resp_tzxjlje)).append("万元").toString());
		txt_czxjlje.setText(new StringBuilder(String.valueOf(ptl.resp_czxjlje)).append("万元").toString());

	}

	/**
	 * A new instance is created for each request; it reads the outer view's current stockCode and
	 * fields, and holds the view through the implicit outer reference.
	 */
	private class CWXXListener extends UINetReceiveListener {

		/** Stock code this request was sent for. */
		private final String reqStockCode = stockCode;

		public CWXXListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);
			// The cast relies on reqF10CWXX delivering a ZXF10CWXXProtocol; any other protocol
			// type would throw ClassCastException here.
			ZXF10CWXXProtocol p = (ZXF10CWXXProtocol) ptl;
			// For example, refresh("A") followed by refresh("B") before A's reply: A's listener
			// holds "A" while stockCode is now "B", so A's figures are not shown over B's. They
			// are still cached under A below.
			if (TextUtils.equals(reqStockCode, stockCode)) {
				setData(p);
			}
			// An empty news string is not cached, so an older entry for this stock is kept.
			// The entry is stored under the stock code the request was sent for.
			if (!StringUtils.isEmpty(p.resp_news)) {
				kdsCache.put("CWXX_" + reqStockCode, p.resp_news);
			}
		}

		/**
		 * All failure callbacks are empty. On any error the fields keep their cached or earlier
		 * values, no message is shown, and the cache is left untouched.
		 */
		@Override
		protected void onServerError(NetMsg msg) {
		}

		@Override
		protected void onParseError(NetMsg msg) {
		}

		@Override
		protected void onConnError(NetMsg msg) {
		}

		@Override
		protected void onNetError(NetMsg msg) {
		}

		/**
		 * A timeout likewise leaves the display unchanged; calling refresh again is the only retry
		 * path this class offers.
		 */
		@Override
		protected void onSentTimeout(NetMsg msg) {
		}

	}
}
