/*
 * A landscape info bar that inflates a fixed layout of five text views into itself. It exposes one
 * text setter and one color setter per view and only displays what callers pass in, formatting
 * nothing itself.
 */
package kds.szkingdom.android.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import custom.szkingdom2014.android.phone.R;

public class KdsFenshiLandInfoWidget extends LinearLayout {
	
	
	private Context mContext;
	
	private TextView mTimeView;
	private TextView mJiageView;
	private TextView mZdfView;
	private TextView mCjlView;
	private TextView mJunJiaView;
	
	/**
	 * No layout is inflated here, so the view fields stay null and any setter would throw.
	 */
	public KdsFenshiLandInfoWidget(Context context) {
		super(context);
	}
	
	
	public KdsFenshiLandInfoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Full width, with the height set by the inflated children.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mContext = context;
		
		// attachToRoot true adds the layout's children directly to this LinearLayout, so the
		// findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.kds_fenshi_land_info_layout, this,true);
		mTimeView = (TextView) findViewById(R.id.tv_info_time);
		mJiageView = (TextView) findViewById(R.id.tv_info_jiage);
		mZdfView = (TextView) findViewById(R.id.tv_info_zdf);
		mCjlView = (TextView) findViewById(R.id.tv_info_cjl);
		mJunJiaView = (TextView) findViewById(R.id.tv_info_junjia);
	}
	
	public void setTimeText(String text){
		mTimeView.setText(text);
	}
	public void setTimeTextColor(int color){
		mTimeView.setTextColor(color);
	}
	public void setZuiJinChengjiaoJText(String text){
		mJiageView.setText(text);
	}
	public void setZuiJinChengjiaoJTextColor(int color){
		mJiageView.setTextColor(color);
	}
	public void setZdfText(String text){
		mZdfView.setText(text);
	}
	public void setZdfTextColor(int color){
		mZdfView.setTextColor(color);
	}
	public void setCjlText(String text){
		mCjlView.setText(text);
	}
	public void setCjlTextColor(int color){
		mCjlView.setTextColor(color);
	}
	public void setJunJiaText(String text){
		mJunJiaView.setText(text);
	}
	public void setJunJiaTextColor(int color){
		mJunJiaView.setTextColor(color);
	}
	
	
}
