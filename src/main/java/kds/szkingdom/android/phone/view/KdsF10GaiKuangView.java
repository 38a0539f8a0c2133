/*
 * Shows a stock's F10 overview as three blocks: company facts in fixed text fields, main-business
 * rows and dividend rows in two containers rebuilt on each fill. refresh first paints whatever
 * JSON KdsCache holds for the stock, then starts a chain of three network requests. Each
 * listener's onShowStatus starts the next request, so the company request runs first, then main
 * business, then dividends. Each onSuccess redraws its block from the protocol fields and stores
 * the raw resp_news string in the cache under a prefix plus the stock code, ready for the next
 * refresh.
 */
package kds.szkingdom.android.phone.view;

import android.app.Activity;
import android.content.Context;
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
import com.fennovik.common.protocol.zx.ZXF10FHSPProtocol;
import com.fennovik.common.protocol.zx.ZXF10GSGKProtocol;
import com.fennovik.common.protocol.zx.ZXF10ZYGCProtocol;
import com.fennovik.commons.lang.StringUtils;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.commons.android.theme.SkinManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KdsF10GaiKuangView extends LinearLayout {

	/**
	 * Set only by refresh and passed to every listener, so it is null until refresh runs.
	 */
	private Activity mActivity;

	private Context mContext;
	private TextView txt_gsmc_title;//F10公司名称标题
	private TextView txt_ssrq_title;//F10上市日期标题
	private TextView txt_fxjg_title;//F10发行价格标题
	private TextView txt_fxsl_title;//F10发行数量标题
	private TextView txt_ssdq_title;//F10上市地区标题
	private TextView txt_sshy_title;//F10所属行业标题
	private TextView txt_zyyw_title;//F10主要业务标题
	private TextView txt_gsmc;//F10公司名称
	private TextView txt_ssrq;//F10上市日期
	private TextView txt_fxjg;//F10发行价格
	private TextView txt_fxsl;//F10发行数量
	private TextView txt_ssdq;//F10上市地区
	private TextView txt_sshy;//F10所属行业
	private TextView txt_zyyw;//F10主要业务

	/**
	 * These are the dividend header cells in the main layout; data rows reuse the same ids inside
	 * their own inflated items.
	 */
	private TextView txt_fhsp_nd;//F10分红送配
	private TextView txt_fhsp_fd;//F10分红送配
	private TextView txt_fhsp_cqr;//F10分红送配
	/**
	 * Both containers are emptied before each fill, so a block always shows only the latest
	 * source's rows.
	 */
	private LinearLayout ll_zygc;//主营构成
	private LinearLayout ll_fhsp;//分红送配


	/**
	 * Holds the last good response per block under "GSGK_", "ZYGC_" or "FHSP_" followed by the
	 * stock code.
	 */
	private KdsCache kdsCache;
	/**
	 * The listeners read this field when a response arrives, not when the request is sent, to
	 * build their cache keys.
	 */
	private String stockCode;

	public KdsF10GaiKuangView(Context context) {
		// Calls the two-argument constructor with null attributes, so both creation paths share
		// one setup.
		this(context, null);
	}

	public KdsF10GaiKuangView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Passing true attaches the inflated layout to this view, which lets the findViewById
		// calls below search it.
		LayoutInflater.from(context).inflate(R.layout.kds_hq_f10_gaikuang_view,
				this, true);

		txt_gsmc_title = (TextView) findViewById(R.id.txt_gsjj_gsmc_title);
		txt_ssrq_title = (TextView) findViewById(R.id.txt_gsjj_ssrq_title);
		txt_fxjg_title = (TextView) findViewById(R.id.txt_gsjj_fxjg_title);
		txt_fxsl_title = (TextView) findViewById(R.id.txt_gsjj_fxsl_title);
		txt_ssdq_title = (TextView) findViewById(R.id.txt_gsjj_ssdq_title);
		txt_sshy_title = (TextView) findViewById(R.id.txt_gsjj_sshy_title);
		txt_zyyw_title = (TextView) findViewById(R.id.txt_gsjj_zyyw_title);

		txt_gsmc = (TextView) findViewById(R.id.txt_gsjj_gsmc);
		txt_ssrq = (TextView) findViewById(R.id.txt_gsjj_ssrq);
		txt_fxjg = (TextView) findViewById(R.id.txt_gsjj_fxjg);
		txt_fxsl = (TextView) findViewById(R.id.txt_gsjj_fxsl);
		txt_ssdq = (TextView) findViewById(R.id.txt_gsjj_ssdq);
		txt_sshy = (TextView) findViewById(R.id.txt_gsjj_sshy);
		txt_zyyw = (TextView) findViewById(R.id.txt_gsjj_zyyw);

		txt_fhsp_nd = (TextView) findViewById(R.id.txt_fhsp_nd);
		txt_fhsp_fd = (TextView) findViewById(R.id.txt_fhsp_fa);
		txt_fhsp_cqr = (TextView) findViewById(R.id.txt_fhsp_cqr);

		ll_zygc = (LinearLayout) findViewById(R.id.ll_zygc_parent);
		ll_fhsp = (LinearLayout) findViewById(R.id.ll_fhsp_parent);


		kdsCache = KdsCache.get(mContext);

		// 换肤
		txt_gsmc_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_ssrq_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_fxjg_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_fxsl_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_ssdq_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_sshy_title.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_zyyw_title.setTextColor(SkinManager.getColor("normalTextColor"));

		txt_gsmc.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_ssrq.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_fxjg.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_fxsl.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_ssdq.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_sshy.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_zyyw.setTextColor(SkinManager.getColor("normalTextColor"));

		txt_fhsp_nd.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_fhsp_fd.setTextColor(SkinManager.getColor("normalTextColor"));
		txt_fhsp_cqr.setTextColor(SkinManager.getColor("normalTextColor"));
	}

	/**
	 * The stock code must be set before initCache and reqGSGK, because both build their cache keys
	 * and requests from it.
	 */
	public void refresh(Activity activity, String stockCode) {
		mActivity = activity;
		this.stockCode = stockCode;
		// Cached data is shown at once, and the network results overwrite it later; a
		// JSONException stops the cache fill partway but still lets the request run.
		try {
			initCache();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		reqGSGK();
	}

	/**
	 * Each block is filled only when its cache entry parses to an object with a "news" key. A
	 * missing field makes getString throw, which skips every later block.
	 */
	private void initCache() throws JSONException {
		JSONObject gsgk = kdsCache.getAsJSONObject("GSGK_" + stockCode);
		if (gsgk != null && gsgk.has("news")) {
			JSONObject item = gsgk.getJSONObject("news");
			txt_gsmc.setText(item.getString("gsmc"));
			txt_ssrq.setText(item.getString("ssrq"));
			txt_fxjg.setText(item.getString("fxjg"));
			// The count gets the unit suffix appended, so a cached "1500" shows as "1500万股",
			// matching the network path.
			txt_fxsl.setText(item.getString("fxsl") + "万股");
			txt_ssdq.setText(item.getString("ssdq"));
			txt_sshy.setText(item.getString("sshy"));
			txt_zyyw.setText(item.getString("zyyw"));
		}

		JSONObject zygc = kdsCache.getAsJSONObject("ZYGC_" + stockCode);
		if (zygc != null && zygc.has("news")) {
			JSONArray list = zygc.getJSONArray("news");
			int len = list.length();
			JSONObject jsonObject = null;
			View item = null;
			TextView txt_title, txt_value;
			// Clearing first keeps repeated refreshes from stacking duplicate rows.
			ll_zygc.removeAllViews();
			for (int i = 0; i < len; i++) {
				jsonObject = list.getJSONObject(i);
				// Inflating with a null root means the item's own root layout_ attributes are not
				// applied; addView gives it default LinearLayout parameters.
				item = LayoutInflater.from(mContext).inflate(
						R.layout.kds_hq_zx_f10_item_layout, null);
				txt_title = (TextView) item
						.findViewById(R.id.txt_hq_zx_item_title);
				txt_value = (TextView) item
						.findViewById(R.id.txt_hq_zx_item_value);
				txt_title.setText(jsonObject.getString("ywmc"));
				txt_value.setText(jsonObject.getString("ywsr"));

				// 换肤
				txt_title.setTextColor(SkinManager
						.getColor("normalTextColor"));
				txt_value.setTextColor(SkinManager
						.getColor("normalTextColor"));

				ll_zygc.addView(item);
			}
		}

		// Each cached dividend entry needs "fhnd", "fhfa" and "cqrq" strings, which fill the year,
		// plan and third column in that order.
		JSONObject fhsp = kdsCache.getAsJSONObject("FHSP_" + stockCode);
		if (fhsp != null && fhsp.has("news")) {
			JSONArray list = fhsp.getJSONArray("news");
			int len = list.length();
			JSONObject jsonObject = null;
			View item = null;
			TextView txt_nd, txt_fa, txt_cqr;
			ll_fhsp.removeAllViews();
			for (int i = 0; i < len; i++) {
				jsonObject = list.getJSONObject(i);
				item = LayoutInflater.from(mContext).inflate(
						R.layout.kds_hq_zx_f10_fhsp_item_layout, null);
				txt_nd = (TextView) item.findViewById(R.id.txt_fhsp_nd);
				txt_fa = (TextView) item.findViewById(R.id.txt_fhsp_fa);
				txt_cqr = (TextView) item.findViewById(R.id.txt_fhsp_cqr);
				txt_nd.setText(jsonObject.getString("fhnd"));
				txt_fa.setText(jsonObject.getString("fhfa"));
				txt_cqr.setText(jsonObject.getString("cqrq"));

				// 换肤
				txt_nd.setTextColor(SkinManager.getColor("normalTextColor"));
				txt_fa.setTextColor(SkinManager.getColor("normalTextColor"));
				txt_cqr.setTextColor(SkinManager.getColor("normalTextColor"));

				ll_fhsp.addView(item);
			}
		}
	}

	// 公司概况请求
	private void reqGSGK() {
		// This starts the request chain; the listener needs mActivity, so refresh must run before
		// this method.
		ZXReq.reqF10GSGK(stockCode, new GKListener(mActivity));
	}

	/**
	 * Handles the company-facts response, and its onShowStatus goes on to the main-business
	 * request.
	 */
	private class GKListener extends UINetReceiveListener {

		public GKListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);

			// The cast assumes the network layer delivers the protocol that reqF10GSGK asked for.
			ZXF10GSGKProtocol gsgk = (ZXF10GSGKProtocol) ptl;

			txt_gsmc.setText(gsgk.resp_gsmc);
			txt_ssrq.setText(gsgk.resp_ssrq);
			txt_fxjg.setText(gsgk.resp_fxjg);
			txt_fxsl.setText(gsgk.resp_fxsl + "万股");
			txt_ssdq.setText(gsgk.resp_ssdq);
			txt_sshy.setText(gsgk.resp_sshy);
			txt_zyyw.setText(gsgk.resp_zyyw);

			// Only a non-empty resp_news is cached, so an empty reply leaves the previous cache
			// entry in place.
			if (!StringUtils.isEmpty(gsgk.resp_news)) {
				kdsCache.put("GSGK_" + stockCode, gsgk.resp_news);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// The base status handling runs first, and then reqZYGC starts the next request in the
			// chain.
			super.onShowStatus(status, msg);
			reqZYGC();
		}

		/**
		 * 服务出错
		 */
		@Override
		protected void onServerError(NetMsg msg) {
		}// end onServerError(NetMsg msg)

		/**
		 * 解析错误
		 */
		@Override
		protected void onParseError(NetMsg msg) {
		}// end onParseError(NetMsg msg)

		/**
		 * 连接错误
		 */
		@Override
		protected void onConnError(NetMsg msg) {
		}// end onConnError(NetMsg msg)

		/**
		 * 网络错误
		 */
		@Override
		protected void onNetError(NetMsg msg) {
		}// end onNetError(NetMsg msg)

		/**
		 * 发送超时
		 */
		@Override
		protected void onSentTimeout(NetMsg msg) {
		}// end onSentTimeout(NetMsg msg)

	}// end GKListener

	// 主营构成请求
	private void reqZYGC() {
		ZXReq.reqF10ZYGC(stockCode, new ZYGCListener(mActivity));
	}

	/**
	 * Handles the main-business response in the same way as GKListener, then passes on to the
	 * dividend request.
	 */
	private class ZYGCListener extends UINetReceiveListener {

		public ZYGCListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);

			ZXF10ZYGCProtocol zygc = (ZXF10ZYGCProtocol) ptl;

			// Rows built from the response replace any rows that initCache drew from the cache.
			initZYGC(zygc);

			if (!StringUtils.isEmpty(zygc.resp_news)) {
				kdsCache.put("ZYGC_" + stockCode, zygc.resp_news);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
			
			// Moves the chain on to the dividend request; FHSPListener does not override
			// onShowStatus, so the chain ends there.
			reqFHSP();
		}

		/**
		 * 服务出错
		 */
		@Override
		protected void onServerError(NetMsg msg) {
		}// end onServerError(NetMsg msg)

		/**
		 * 解析错误
		 */
		@Override
		protected void onParseError(NetMsg msg) {
		}// end onParseError(NetMsg msg)

		/**
		 * 连接错误
		 */
		@Override
		protected void onConnError(NetMsg msg) {
		}// end onConnError(NetMsg msg)

		/**
		 * 网络错误
		 */
		@Override
		protected void onNetError(NetMsg msg) {
		}// end onNetError(NetMsg msg)

		/**
		 * 发送超时
		 */
		@Override
		protected void onSentTimeout(NetMsg msg) {
		}// end onSentTimeout(NetMsg msg)

	}// end ZYGCListener

	/**
	 * Builds one title/value row per business entry, taking the name from resp_ywmc and the income
	 * from resp_ywsr at the same index.
	 */
	private void initZYGC(ZXF10ZYGCProtocol ptl) {
		ll_zygc.removeAllViews();
		View item;
		TextView txt_title, txt_value;
		// resp_count bounds the loop, so both arrays need at least that many entries; a count of 0
		// leaves the container empty.
		for (int i = 0; i < ptl.resp_count; i++) {
			item = LayoutInflater.from(mContext).inflate(
					R.layout.kds_hq_zx_f10_item_layout, null);
			txt_title = (TextView) item.findViewById(R.id.txt_hq_zx_item_title);
			txt_value = (TextView) item.findViewById(R.id.txt_hq_zx_item_value);

			txt_title.setText(ptl.resp_ywmc[i]);
			txt_value.setText(ptl.resp_ywsr[i]);

			// 换肤
			txt_title.setTextColor(SkinManager.getColor("normalTextColor"));
			txt_value.setTextColor(SkinManager.getColor("normalTextColor"));

			ll_zygc.addView(item);
		}
	}

	// 分红送配请求
	private void reqFHSP() {
		ZXReq.reqF10FHSP(stockCode, new FHSPListener(mActivity));
	}

	/**
	 * Last step of the chain. It redraws the dividend rows and caches the reply, and its error
	 * hooks do nothing.
	 */
	private class FHSPListener extends UINetReceiveListener {

		public FHSPListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);

			// The cast assumes the protocol passed to this listener is the one reqF10FHSP asked
			// for.
			ZXF10FHSPProtocol fhsp = (ZXF10FHSPProtocol) ptl;

			initFHSP(fhsp);

			if (!StringUtils.isEmpty(fhsp.resp_news)) {
				kdsCache.put("FHSP_" + stockCode, fhsp.resp_news);
			}
		}

		/**
		 * 服务出错
		 */
		@Override
		protected void onServerError(NetMsg msg) {
		}// end onServerError(NetMsg msg)

		/**
		 * 解析错误
		 */
		@Override
		protected void onParseError(NetMsg msg) {
		}// end onParseError(NetMsg msg)

		/**
		 * 连接错误
		 */
		@Override
		protected void onConnError(NetMsg msg) {
		}// end onConnError(NetMsg msg)

		/**
		 * 网络错误
		 */
		@Override
		protected void onNetError(NetMsg msg) {
		}// end onNetError(NetMsg msg)

		/**
		 * 发送超时
		 */
		@Override
		protected void onSentTimeout(NetMsg msg) {
		}// end onSentTimeout(NetMsg msg)

	}// end FHSPListener

	/**
	 * Rebuilds the dividend rows from three parallel arrays indexed together, with resp_count as
	 * the row count.
	 */
	private void initFHSP(ZXF10FHSPProtocol ptl) {
		ll_fhsp.removeAllViews();
		View item;
		TextView txt_nd, txt_fa, txt_cqr;
		// With resp_count 2, for example, rows are made for indexes 0 and 1, each using
		// resp_fhnd[i], resp_fhfa[i] and resp_cqrq[i].
		for (int i = 0; i < ptl.resp_count; i++) {
			item = LayoutInflater.from(mContext).inflate(
					R.layout.kds_hq_zx_f10_fhsp_item_layout, null);
			txt_nd = (TextView) item.findViewById(R.id.txt_fhsp_nd);
			txt_fa = (TextView) item.findViewById(R.id.txt_fhsp_fa);
			txt_cqr = (TextView) item.findViewById(R.id.txt_fhsp_cqr);

			txt_nd.setText(ptl.resp_fhnd[i]);
			txt_fa.setText(ptl.resp_fhfa[i]);
			txt_cqr.setText(ptl.resp_cqrq[i]);

			// 换肤
			txt_nd.setTextColor(SkinManager.getColor("normalTextColor"));
			txt_fa.setTextColor(SkinManager.getColor("normalTextColor"));
			txt_cqr.setTextColor(SkinManager.getColor("normalTextColor"));

			ll_fhsp.addView(item);
		}
	}

}
