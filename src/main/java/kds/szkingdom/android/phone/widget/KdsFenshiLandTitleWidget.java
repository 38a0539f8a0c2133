/*
 * A landscape title bar showing a stock's name, its latest value colored against a reference
 * value, and a volume label, plus a close button drawn from an SVG resource. setData copies these
 * from a protocol response. Click listeners set on the bar are sent to the close button instead.
 */
package kds.szkingdom.android.phone.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.common.protocol.hq.HQFSZHProtocol;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.common.protocol.util.KFloatUtils;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

import custom.szkingdom2014.android.phone.R;

public class KdsFenshiLandTitleWidget extends LinearLayout {

	private Context mContext;
	private LayoutInflater inflator;
	private SVGView colosedBtn;
	private TextView mStockNameView;
	private TextView mStockZjcjView;
	private TextView mStockChengJiaoView;
	
	/**
	 * No layout is inflated here, so the child views stay null and both setData and
	 * setOnClickListener would throw.
	 */
	public KdsFenshiLandTitleWidget(Context context) {
		super(context);
	}
	
	public KdsFenshiLandTitleWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mContext = context;
		
		
		// attachToRoot true makes the inflated views children of this bar, so the lookups below
		// find them.
		LayoutInflater.from(context).inflate(R.layout.kds_fenshi_land_title_layout, this,true);
		colosedBtn = (SVGView) findViewById(R.id.tv_screen_closed);
		colosedBtn.setSVGRenderer(SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_hq_btn_fenshi_land_closed), null);
		mStockNameView = (TextView) findViewById(R.id.tv_title_one);
		mStockZjcjView = (TextView) findViewById(R.id.tv_title_tow);
		mStockChengJiaoView = (TextView) findViewById(R.id.tv_title_three);
	}

	/**
	 * A null response leaves every view unchanged.
	 */
	public void setData(HQFSZHProtocol hqfszh, int mainType){
		if(hqfszh != null){
			Log.d("tag", "setData stockName = " + hqfszh.resp_pszName + ", stockCode = " + hqfszh.resp_pszCode);
			String stockName;
			String stockCode;
			String marketID;
			String version;
			int nSuspended;
			int[] dwTime_s;
			int wDataCount;
			short wMarketID;
			short wType;
			KFloat kfZcjje;
			KFloat kfZrsp;
			KFloat kfZjcj;
			KFloat kfZd;
			KFloat kfZdf;
			int[] nZdf_s;
			KFloat kfJrkp;
			KFloat kfHsl;
			KFloat kfZgcj;
			KFloat kfZdcj;
			
			String hsl;
			
			// A missing name is shown as "--".
			if(hqfszh.resp_pszName == null ){
				stockName = "--";
			}else{
				stockName = hqfszh.resp_pszName;
			}
			
			if(hqfszh.resp_pszCode == null ){
				stockCode = "--";
			}else{
				stockCode = hqfszh.resp_pszCode;
			}
			
			marketID = hqfszh.resp_wMarketID +"";
			version = String.valueOf(hqfszh.getCmdServerVersion());
			nSuspended = hqfszh.resp_bSuspended;
			dwTime_s = hqfszh.resp_dwTime_s;
			wDataCount = hqfszh.resp_wFSDataCount;
			wMarketID = (short)hqfszh.resp_wMarketID;
			wType = hqfszh.resp_wType;
			// This value feeds the volume label set at the end of setData.
			kfZcjje = new KFloat(hqfszh.resp_nCjss);
			kfZrsp = new KFloat(hqfszh.resp_nZrsp);
			kfZjcj = new KFloat(hqfszh.resp_nZjcj);
			kfZd = new KFloat(hqfszh.resp_nZd);
			kfZdf = new KFloat(hqfszh.resp_nZdf);
			nZdf_s = hqfszh.resp_nZdf_s;
			kfJrkp = new KFloat(hqfszh.resp_nJrkp);
			kfHsl = new KFloat(hqfszh.resp_iHSL);
			
			if( kfHsl == null){
				hsl = "--";
			}else{
				hsl = kfHsl.toString();
			}
			
			kfZgcj = new KFloat(hqfszh.resp_nZgcj);
			kfZdcj = new KFloat(hqfszh.resp_nZdcj);
			
			
			mStockNameView.setText(stockName);
			
			
			// Red when the latest value is above the reference, white when equal, green when
			// below; any other compare result keeps white.
			int color = Color.WHITE;
			switch (KFloatUtils.compare(kfZjcj, kfZrsp)) {
			case 1:
				color = Color.RED;
				break;
			case 0:
				color = Color.WHITE;
				break;
			case -1:
				color = Color.GREEN;
				break;

			default:
				break;
			}
			
			String str = kfZjcj.toString();
			// When the latest value formats as "---", the reference value's text is shown instead,
			// still using the color chosen above.
			if(str.equals("---")){
				str = kfZrsp.toString();
			}else{
				str = kfZjcj.toString();
			}
			
			
			mStockZjcjView.setText(str);
			mStockZjcjView.setTextColor(color);
			
			mStockChengJiaoView.setText("成交 " + kfZcjje.toString() + "手");
		}
	}
	
	/**
	 * Replaces the bar's own click handling: the listener goes only to the close button, and taps
	 * elsewhere on the bar reach no listener set here.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		colosedBtn.setOnClickListener(l);
	}
}
