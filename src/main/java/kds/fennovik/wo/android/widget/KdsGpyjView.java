/*
 * Inflates a fixed layout into this LinearLayout, binds its date text, message text and SVG icon,
 * and loads one SVG resource into the icon during construction. Callers then fill in the message
 * and date through the setters and can collapse the date row.
 */
package kds.fennovik.wo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovik.modeWO.android.phone.R;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

public class KdsGpyjView extends LinearLayout {
	private RelativeLayout relativeLayout1;
	private TextView mTv_date;
	private TextView mTv_massage;
	private SVGView mIv_icon;
	
	public KdsGpyjView(Context context) {
		this(context, null);
	}

	public KdsGpyjView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.kds_hangqing_gpyj_view,this, true);
		mTv_date = (TextView) findViewById(R.id.tv_date);
		mIv_icon = (SVGView) findViewById(R.id.iv_icon);
		// The icon is set only here; no public method changes it afterwards.
		mIv_icon.setSVGRenderer(SvgRes1.getSVGParserRenderer(context, R.drawable.kds_wo_svg_prewarning),null);
		mTv_massage = (TextView) findViewById(R.id.tv_message);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
	}
	
	public void setMessage(CharSequence text){
		mTv_massage.setText(text);
	}
	
	public void setDate(CharSequence text){
		mTv_date.setText(text);
	}
	/**
	 * @param isShowDate 如果是true就显示时间，如果是false就不显示时间
	 */
	public void setIsShowDate(boolean isShowDate) {
		// GONE rather than INVISIBLE, so a hidden date gives up its space in the layout.
		if (isShowDate) {
			mTv_date.setVisibility(View.VISIBLE);
		} else {
			mTv_date.setVisibility(View.GONE);
		}
	}
	
}
