/*
 * Builds the landscape title bar for a quote chart: the stock name, the latest price coloured
 * against the previous close, the traded volume and a time, plus a close button drawn from SVG.
 * The attribute-set constructor inflates the layout and caches the four text views. Each setData
 * overload reads the same kinds of fields from a different quote protocol response and fills the
 * views the same way. The overloads differ only in where the latest price and the time come from.
 * Touch listeners set on the widget are handed to the close button.
 */
package kds.szkingdom.android.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.utils.DrawUtils;
import com.fennovik.android.phone.view.Theme;
import com.fennovik.common.protocol.hq.HQFSZHProtocol;
import com.fennovik.common.protocol.hq.HQKXProtocol;
import com.fennovik.common.protocol.hq.HQKXZHProtocol;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.common.protocol.util.KFloatUtils;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

public class KdsLandTitleWidget extends LinearLayout {


	private Context mContext;
	private TextView mStockNameView;
	private TextView mStockZjcjView;
	private TextView mStockChengJiaoView;
	private TextView mTimesView;
	private SVGView colosedBtn;
	
	public KdsLandTitleWidget(Context context) {
		super(context);
	}

	public KdsLandTitleWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
		// so the findViewById calls below search that inflated tree.
		inflater.inflate(R.layout.kds_fenshi_land_title_layout, this,true);
		colosedBtn = (SVGView) findViewById(R.id.tv_screen_closed);
		mStockNameView = (TextView) this.findViewById(R.id.tv_title_one);
		// Name, volume and time colours come from the current skin once, at construction; the
		// price colour is set again on each setData call instead.
		mStockNameView.setTextColor(SkinManager.getColor("normalTextColor"));
		mStockZjcjView = (TextView) this.findViewById(R.id.tv_title_tow);
		mStockChengJiaoView = (TextView) this.findViewById(R.id.tv_title_three);
		mStockChengJiaoView.setTextColor(SkinManager.getColor("landTitleCJColor"));
		mTimesView = (TextView) this.findViewById(R.id.tv_title_four);
		mTimesView.setTextColor(SkinManager.getColor("landTitleCJColor"));
		colosedBtn.setSVGRenderer(SVGManager.getSVGParserRenderer(mContext, "kds_hq_btn_fenshi_land_closed"),null);
	}

	/**
	 * Fills the bar from a K-line composite response; a null response leaves the previous text
	 * unchanged. It needs resp_wKXDataCount of at least one and a non-empty resp_dwTime_s, because
	 * it reads the last element of each.
	 */
	public void setData (HQKXZHProtocol hqklzh ,int mainType){
		if (null != hqklzh) {
			Log.d("tag","setData stockName = "+hqklzh.resp_wsPszName+", stockCode = "+hqklzh.resp_sPszCode);
			String stockName ;
			// A missing name is shown as "--".
			if(hqklzh.resp_wsPszName == null){
				stockName = "--";
			}else{
				stockName = hqklzh.resp_wsPszName;
			}
			int []nTime_s =hqklzh.resp_dwTime_s;
			short wMarketID = hqklzh.resp_wMarketID;
			short resp_wType = hqklzh.resp_wType;
			KFloat kfZcjje = new KFloat(hqklzh.resp_nCjss);
			KFloat kfZrsp =  new KFloat(hqklzh.resp_nZrsp);
			// The latest price is the close of the last K-line bar, at index count minus one.
			KFloat kfZjcj = new KFloat(hqklzh.resp_nClose_s[hqklzh.resp_wKXDataCount-1]);
			//更新弹出框数据
			mStockNameView.setText(stockName);
			int color = Theme.hqDPZColors[1];
			// The colour index follows the comparison with the previous close: below gives
			// hqDPZColors[0], equal gives [1], above gives [2]. For example, a latest 10.50
			// against 10.20 compares as 1 and picks [2]; any other result keeps the default [1].
			switch (KFloatUtils.compare(kfZjcj,kfZrsp)) {//与昨收批判断
			case -1:
				color = Theme.hqDPZColors[0];
				break;
			case 0:
				color = Theme.hqDPZColors[1];
				break;
			case 1:
				color = Theme.hqDPZColors[2];
				break;
			}
			// When the latest price renders as "---", the previous-close text is shown in its
			// place, still in the colour chosen above.
			String s = kfZjcj.toString().equals("---")?kfZrsp.toString():kfZjcj.toString();
			mStockZjcjView.setText(s);
			mStockZjcjView.setTextColor(color);
			mStockChengJiaoView.setText(kfZcjje.toString()+"手");
			// The time is the last entry of the time array, turned into a string and formatted by
			// DrawUtils.setFloatTime.
			String newTime = DrawUtils.setFloatTime(nTime_s[nTime_s.length-1]+"");
			mTimesView.setText(newTime);
		}
	}

	
	/**
	 * Same steps as the composite overload, for a plain K-line response. The latest price again
	 * comes from the last bar, so resp_wKXDataCount must be at least one.
	 */
	public void setData (HQKXProtocol hqkx,int mainType){
		if (null != hqkx) {
			Log.d("tag","setData stockName = "+hqkx.resp_pszName+", stockCode = "+hqkx.resp_pszCode);
			String stockName ;
			if(hqkx.resp_pszName == null){
				stockName = "--";
			}else{
				stockName = hqkx.resp_pszName;
			}
			int [] resp_dwTime_s =hqkx.resp_dwTime_s;
			short wMarketID = hqkx.resp_wMarketID;
			short resp_wType = hqkx.resp_wType;
			KFloat kfZcjje = new KFloat(hqkx.resp_nCjss);
			KFloat kfZrsp =  new KFloat(hqkx.resp_nZrsp);
			KFloat kfZjcj = new KFloat(hqkx.resp_nClose_s[hqkx.resp_wKXDataCount-1]);
			//更新弹出框数据
			mStockNameView.setText(stockName);
			int color = Theme.hqDPZColors[1];
			switch (KFloatUtils.compare(kfZjcj,kfZrsp)) {//与昨收批判断
			case -1:
				color = Theme.hqDPZColors[0];
				break;
			case 0:
				color = Theme.hqDPZColors[1];
				break;
			case 1:
				color = Theme.hqDPZColors[2];
				break;
			}
			String s = kfZjcj.toString().equals("---")?kfZrsp.toString():kfZjcj.toString();
			mStockZjcjView.setText(s);
			mStockZjcjView.setTextColor(color);
			mStockChengJiaoView.setText(kfZcjje.toString()+"手");
			// Unlike the other overloads, the time comes from the single resp_dwDateTime value,
			// formatted by DrawUtils.substringTime; the time array is not read.
			String newTime = DrawUtils.substringTime(hqkx.resp_dwDateTime+"");
			mTimesView.setText(newTime);
		}
	}

	
	/**
	 * Fills the bar from a time-share composite response. The latest price is the response's own
	 * resp_nZjcj rather than a bar close, so no array is indexed here.
	 */
	public void setData (HQFSZHProtocol hqfszh,int mainType){
		if (null != hqfszh) {
			String stockName ;
			if(hqfszh.resp_pszName == null){
				stockName = "--";
			}else{
				stockName = hqfszh.resp_pszName;
			}
			int [] resp_dwTime_s =hqfszh.resp_dwTime_s;
			short wMarketID = hqfszh.resp_wMarketID;
			short resp_wType = hqfszh.resp_wType;
			KFloat kfZcjje = new KFloat(hqfszh.resp_nCjss);
			KFloat kfZrsp =  new KFloat(hqfszh.resp_nZrsp);
			KFloat kfZjcj = new KFloat(hqfszh.resp_nZjcj);
			//更新弹出框数据
			mStockNameView.setText(stockName);
			int color = Theme.hqDPZColors[1];
			switch (KFloatUtils.compare(kfZjcj,kfZrsp)) {//与昨收批判断
			case -1:
				color = Theme.hqDPZColors[0];
				break;
			case 0:
				color = Theme.hqDPZColors[1];
				break;
			case 1:
				color = Theme.hqDPZColors[2];
				break;
			}
			String s = kfZjcj.toString().equals("---")?kfZrsp.toString():kfZjcj.toString();
			mStockZjcjView.setText(s);
			mStockZjcjView.setTextColor(color);
			mStockChengJiaoView.setText(kfZcjje.toString()+"手");
			// The time is resp_dwLastTime, formatted by DrawUtils.setFloatTime.
			String newTime = DrawUtils.setFloatTime(hqfszh.resp_dwLastTime+"");
			mTimesView.setText(newTime);
		}
	}

	/**
	 * Attaches the listener to the close button only, so a caller of setOnTouchListener receives
	 * touches on that button, and the rest of the bar gets no listener from this call.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		colosedBtn.setOnTouchListener(l);
	}
	
	
	
}
