/*
 * Shows a stock's share-capital summary and two holder tables, first from values cached for that
 * stock and then from three network requests. refresh must come first: it stores the activity and
 * stock code that the cache keys, the requests and the listeners all read. The requests run one
 * after another in the order GBQK, GDYJ, JJCG, and a listener's onShowStatus starts the next one.
 * Each onSuccess overwrites the views. If the response carries a non-empty resp_news string, it is
 * stored under the key prefix plus the stock code, so the next refresh can show it before the
 * network answers.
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
import com.fennovik.common.protocol.zx.ZXF10GBQKProtocol;
import com.fennovik.common.protocol.zx.ZXF10GDYJProtocol;
import com.fennovik.common.protocol.zx.ZXF10JJCGProtocol;
import com.fennovik.commons.lang.StringUtils;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.commons.android.theme.SkinManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KdsF10GuDongView extends LinearLayout {

	private TextView txt_zgb_title;
	private TextView txt_ltag_title;
	private TextView txt_gdrs_title;
	private TextView txt_rjcg_title;
	private TextView txt_zgb;
	private TextView txt_ltag;
	private TextView txt_gdrs;
	private TextView txt_rjcg;
	private TextView txt_gd_gd;
	private TextView txt_gd_zb;
	private TextView txt_gd_bd;
	private LinearLayout ll_ltgd;
	private LinearLayout ll_jjcg;
	/**
	 * Set by refresh and handed to each listener's constructor; it stays null until refresh runs.
	 */
	private Activity mActivity;
	/**
	 * Also read when a response arrives, so a reply is cached under the code current at that
	 * moment, not necessarily the one it was requested for.
	 */
	private String stockCode;
	private Context mContext;
	private KdsCache kdsCache;
	public KdsF10GuDongView(Context context) {
		this(context, null);
	}

	public KdsF10GuDongView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Attaching the layout to this view is what lets the findViewById calls below reach the
		// inflated children.
		LayoutInflater.from(mContext).inflate(
				R.layout.kds_hq_f10_gudong_view, this, true);

		 txt_zgb_title=(TextView)findViewById(R.id.txt_gd_zgb_title);
		 txt_ltag_title=(TextView)findViewById(R.id.txt_gd_ldag_title);
		 txt_gdrs_title=(TextView)findViewById(R.id.txt_gd_gdrs_title);
		 txt_rjcg_title=(TextView)findViewById(R.id.txt_gd_rjcg_title);
		 txt_zgb=(TextView)findViewById(R.id.txt_gd_zgb);
		 txt_ltag=(TextView)findViewById(R.id.txt_gd_ldag);
		 txt_gdrs=(TextView)findViewById(R.id.txt_gd_gdrs);
		 txt_rjcg=(TextView)findViewById(R.id.txt_gd_rjcg);
		 txt_gd_gd=(TextView)findViewById(R.id.txt_gd_gd);
		 txt_gd_zb=(TextView)findViewById(R.id.txt_gd_zb);
		 txt_gd_bd=(TextView)findViewById(R.id.txt_gd_bd);
		 
		 // These fund-table headers are only recolored here, so they stay locals instead of
		 // fields.
		 TextView txt_jjcg_gd=(TextView)findViewById(R.id.txt_jjcg_gd);
		 TextView txt_jjcg_zb=(TextView)findViewById(R.id.txt_jjcg_zb);
		 TextView txt_jjcg_bd=(TextView)findViewById(R.id.txt_jjcg_bd);
		 
		 
		 txt_zgb_title.setTextColor(SkinManager.getColor("normalTextColor"));
		 txt_ltag_title.setTextColor(SkinManager.getColor("normalTextColor"));
		 txt_gdrs_title.setTextColor(SkinManager.getColor("normalTextColor"));
		 txt_rjcg_title.setTextColor(SkinManager.getColor("normalTextColor"));
		 txt_zgb.setTextColor(SkinManager.getColor("normalTextColor"));
		 txt_ltag.setTextColor(SkinManager.getColor("normalTextColor"));
		 txt_gdrs.setTextColor(SkinManager.getColor("normalTextColor"));
		 txt_rjcg.setTextColor(SkinManager.getColor("normalTextColor"));
		 txt_gd_gd.setTextColor(SkinManager.getColor("normalTextColor"));
		 txt_gd_zb.setTextColor(SkinManager.getColor("normalTextColor"));
		 txt_gd_bd.setTextColor(SkinManager.getColor("normalTextColor"));
		 txt_jjcg_gd.setTextColor(SkinManager.getColor("normalTextColor"));
		 txt_jjcg_zb.setTextColor(SkinManager.getColor("normalTextColor"));
		 txt_jjcg_bd.setTextColor(SkinManager.getColor("normalTextColor"));
		ll_ltgd=(LinearLayout)findViewById(R.id.ll_ltgd_list);
		ll_jjcg=(LinearLayout)findViewById(R.id.ll_jjcg_list);
		// Opened once per view; this one cache is read in initCache and written by all three
		// listeners.
		kdsCache = KdsCache.get(mContext);
	}

	public void refresh(Activity activity,String stockCode) {
		this.mActivity=activity;
		this.stockCode=stockCode;
		// A JSONException from a missing key or a wrong type ends initCache at that point, so
		// later cached sections are not shown, but the request below still goes out.
		try {
			initCache();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		reqGDQK();
	}
	
	private void initCache() throws JSONException{
		// The cached GBQK entry holds a "news" object, and the two share counts get the 万股 unit
		// appended, so a stored zgb of "1000" shows as "1000万股".
		JSONObject gbqk = kdsCache.getAsJSONObject("GBQK_" + stockCode);
		if(gbqk != null && gbqk.has("news")) {
			JSONObject item = gbqk.getJSONObject("news");
			txt_zgb.setText(item.getString("zgb")+"万股");
			txt_ltag.setText(item.getString("ltag")+"万股");
			txt_gdrs.setText(item.getString("gdrs"));
			txt_rjcg.setText(item.getString("rjcg"));
		}
		
		JSONObject ltgd = kdsCache.getAsJSONObject("GDYJ_" + stockCode);
		if(ltgd != null && ltgd.has("news")) {
			// For this key the rows sit in an array under key "2" of the "news" object, each row
			// with gdmc, zgbbl and cgbd.
			JSONArray list = ltgd.getJSONObject("news").getJSONArray("2");
			int len = list.length();
			// Clearing first keeps a second refresh from stacking rows; initGDYJ later clears and
			// refills the same list from the server.
			ll_ltgd.removeAllViews();
			for(int i=0;i<len;i++){
				JSONObject data=list.getJSONObject(i);
				View item = LayoutInflater
						.from(mContext)
						.inflate(
								R.layout.kds_hq_zx_f10_gd_item_layout,
								null);
				TextView txt_gd = (TextView) item.findViewById(R.id.txt_zx_gd);
				TextView txt_zb = (TextView) item.findViewById(R.id.txt_zx_zb);
				TextView txt_bd = (TextView) item.findViewById(R.id.txt_zx_bd);
				txt_gd.setText(data.getString("gdmc"));
				txt_zb.setText(data.getString("zgbbl"));
				txt_bd.setText(data.getString("cgbd"));
				txt_gd.setTextColor(SkinManager.getColor("normalTextColor"));
				txt_zb.setTextColor(SkinManager.getColor("normalTextColor"));
				txt_bd.setTextColor(SkinManager.getColor("normalTextColor"));
				
				ll_ltgd.addView(item);
			}
		}
		
		JSONObject jjcg = kdsCache.getAsJSONObject("JJCG_" + stockCode);
		if(jjcg != null && jjcg.has("news")) {
			// Unlike GDYJ, the JJCG cache keeps its rows directly as an array under "news", with
			// the fund name in jjmc and the share in zgbl.
			JSONArray list = jjcg.getJSONArray("news");
			int len = list.length();
			ll_jjcg.removeAllViews();
			for(int i=0;i<len;i++){
				JSONObject data=list.getJSONObject(i);

				View item = LayoutInflater
						.from(mContext)
						.inflate(
								R.layout.kds_hq_zx_f10_gd_item_layout,
								null);
				TextView txt_gd = (TextView) item.findViewById(R.id.txt_zx_gd);
				TextView txt_zb = (TextView) item.findViewById(R.id.txt_zx_zb);
				TextView txt_bd = (TextView) item.findViewById(R.id.txt_zx_bd);
				txt_gd.setText(data.getString("jjmc"));
				txt_zb.setText(data.getString("zgbl"));
				txt_bd.setText(data.getString("cgbd"));
				txt_gd.setTextColor(SkinManager.getColor("normalTextColor"));
				txt_zb.setTextColor(SkinManager.getColor("normalTextColor"));
				txt_bd.setTextColor(SkinManager.getColor("normalTextColor"));
				
				ll_jjcg.addView(item);
			}
		}
	}
	
	private void reqGDQK() {
		// First step of the request chain; the two later requests start only from listener
		// callbacks.
		ZXReq.reqF10GBQK(stockCode, new GBQKListener(mActivity));
	}

	private class GBQKListener extends UINetReceiveListener {

		public GBQKListener(Activity activity) {
			super(activity);
		}

		/**
		 * The response fields replace whatever initCache put in the four summary views.
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol protocol) {
			super.onSuccess(msg, protocol);
			ZXF10GBQKProtocol ptl=(ZXF10GBQKProtocol)protocol;
			txt_zgb.setText(ptl.resp_zgb+"万股");
			txt_ltag.setText(ptl.resp_ltag+"万股");
			txt_gdrs.setText(ptl.resp_gdrs);
			txt_rjcg.setText(ptl.resp_rjcg);
			// An empty resp_news leaves the earlier cache entry in place rather than erasing it.
			if(!StringUtils.isEmpty(ptl.resp_news)) {
				kdsCache.put("GBQK_" + stockCode, ptl.resp_news);
			}
		}
		
		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
			// chain the next request once this one has finished
			reqGDYJ();
		}
		
		/**
		 * These handlers do nothing and do not call super, so on these failures the views keep
		 * their cached or earlier values.
		 */
		@Override
		protected void onServerError(NetMsg msg) {

		}

		@Override
		protected void onParseError(NetMsg msg) {

		}

		@Override
		protected void onNetError(NetMsg msg) {

		}

		@Override
		protected void onConnError(NetMsg msg) {

		}

		@Override
		protected void onSentTimeout(NetMsg msg) {

		}

	}
	
	private void reqGDYJ() {
		ZXReq.reqF10GDYJ(stockCode, new GDYJListener(mActivity));
	}

	/**
	 * Same shape as GBQKListener, but it fills the holder table in ll_ltgd.
	 */
	private class GDYJListener extends UINetReceiveListener {

		public GDYJListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol protocol) {
			super.onSuccess(msg, protocol);
			ZXF10GDYJProtocol ptl=(ZXF10GDYJProtocol)protocol;
			initGDYJ(ptl);
			if(!StringUtils.isEmpty(ptl.resp_news)) {
				kdsCache.put("GDYJ_" + stockCode, ptl.resp_news);
			}
		}
		
		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Starts the third request, so JJCG is sent only after this callback runs for GDYJ.
			super.onShowStatus(status, msg);
			reqJJCG();
		}
		
		@Override
		protected void onServerError(NetMsg msg) {
		}

		@Override
		protected void onParseError(NetMsg msg) {
		}

		@Override
		protected void onNetError(NetMsg msg) {
		}

		@Override
		protected void onConnError(NetMsg msg) {
		}

		@Override
		protected void onSentTimeout(NetMsg msg) {
		}
	}
	
	/**
	 * resp_count2 gives the row count, and the three arrays ending in 2 must each hold at least
	 * that many entries or the indexing throws. A count of zero leaves the list empty after the
	 * clear.
	 */
	private void initGDYJ(ZXF10GDYJProtocol ptl){

			ll_ltgd.removeAllViews();
			for (int i = 0; i < ptl.resp_count2; i++) {
				View item = LayoutInflater
						.from(mContext)
						.inflate(
								R.layout.kds_hq_zx_f10_gd_item_layout,
								null);
				TextView txt_gd = (TextView) item.findViewById(R.id.txt_zx_gd);
				TextView txt_zb = (TextView) item.findViewById(R.id.txt_zx_zb);
				TextView txt_bd = (TextView) item.findViewById(R.id.txt_zx_bd);
				txt_gd.setText(ptl.resp_gdmc2[i]);
				txt_zb.setText(ptl.resp_zgbbl2[i]);
				txt_bd.setText(ptl.resp_cgbd2[i]);
				txt_gd.setTextColor(SkinManager.getColor("normalTextColor"));
				txt_zb.setTextColor(SkinManager.getColor("normalTextColor"));
				txt_bd.setTextColor(SkinManager.getColor("normalTextColor"));
				
				ll_ltgd.addView(item);
			}
	}
	
	private void reqJJCG() {
		ZXReq.reqF10JJCG(stockCode, new JJCGListener(mActivity));
	}

	/**
	 * This listener has no onShowStatus override, so the chain ends with it.
	 */
	private class JJCGListener extends UINetReceiveListener {

		public JJCGListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol protocol) {
			super.onSuccess(msg, protocol);
			ZXF10JJCGProtocol ptl=(ZXF10JJCGProtocol)protocol;
			
			initJJCG(ptl);
			if(!StringUtils.isEmpty(ptl.resp_news)) {
				kdsCache.put("JJCG_" + stockCode, ptl.resp_news);
			}
		}

		@Override
		protected void onServerError(NetMsg msg) {
		}

		@Override
		protected void onParseError(NetMsg msg) {
		}

		@Override
		protected void onNetError(NetMsg msg) {
		}

		@Override
		protected void onConnError(NetMsg msg) {
		}

		@Override
		protected void onSentTimeout(NetMsg msg) {
		}
	}
	/**
	 * Builds rows the same way as initGDYJ, with resp_count as the count and the jjmc, zgbl and
	 * cgbd arrays in the three columns.
	 */
	private void initJJCG(ZXF10JJCGProtocol ptl){
			ll_jjcg.removeAllViews();
			for (int i = 0; i < ptl.resp_count; i++) {
				View item = LayoutInflater
						.from(mContext)
						.inflate(
								R.layout.kds_hq_zx_f10_gd_item_layout,
								null);
				TextView txt_gd = (TextView) item.findViewById(R.id.txt_zx_gd);
				TextView txt_zb = (TextView) item.findViewById(R.id.txt_zx_zb);
				TextView txt_bd = (TextView) item.findViewById(R.id.txt_zx_bd);
				txt_gd.setText(ptl.resp_jjmc[i]);
				txt_zb.setText(ptl.resp_zgbl[i]);
				txt_bd.setText(ptl.resp_cgbd[i]);
				txt_gd.setTextColor(SkinManager.getColor("normalTextColor"));
				txt_zb.setTextColor(SkinManager.getColor("normalTextColor"));
				txt_bd.setTextColor(SkinManager.getColor("normalTextColor"));
				
				ll_jjcg.addView(item);
			}
	}
}
