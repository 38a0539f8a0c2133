/*
 * Info strip that inflates kds_kline_land_info_layout into itself and caches six text views by id.
 * It exposes one text setter and one color setter for each view, and each setter writes straight
 * to its cached view with no checks, so the constructor must have found every id.
 */
package kds.fennovik.android.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import custom.szkingdom2014.android.phone.R;

public class KdsKLineLandInfoWidget extends LinearLayout{
	private Context mContext;
	private TextView mTimeView;
	private TextView mZuigaoJgView;
	private TextView mZdfView;
	private TextView mKaiPanJgView;
	private TextView mZuiDiJgView;
	private TextView mShouPanJgJgView;
	
	public KdsKLineLandInfoWidget(Context context) {
		// This constructor delegates to the two-argument constructor, which inflates the
		// layout the setters below need.
		this(context, null);
	}
	public KdsKLineLandInfoWidget(Context context,AttributeSet attrs){
		super(context,attrs);
		// Default width matches the parent and height wraps content; a parent that adds this view
		// with params of its own replaces them.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mContext=context;
		// Attaching to this view makes the inflated widgets its children, so the findViewById
		// calls below search inside them.
		LayoutInflater.from(context).inflate(R.layout.kds_kline_land_info_layout, this,true);
		mTimeView=(TextView)findViewById(R.id.tv_info_time);
		mZuigaoJgView=(TextView)findViewById(R.id.tv_info_zuigaoJg);
		mZdfView=(TextView)findViewById(R.id.tv_info_zhangdieFu);
		mKaiPanJgView=(TextView)findViewById(R.id.tv_info_kaipanJg);
		mZuiDiJgView=(TextView)findViewById(R.id.tv_info_zuidiJg);
		mShouPanJgJgView=(TextView)findViewById(R.id.tv_info_shoupanJg);
	}
	
	/**
	 * If the layout lacks the matching id, the field stays null and this setter, like the others,
	 * throws NullPointerException.
	 */
	public void setTimeText(String text){
		mTimeView.setText(text);
	}
	
	public void setTimeTextColor(int color){
		mTimeView.setTextColor(color);
	}
	
	public void setZuiGaoText(String text){
		mZuigaoJgView.setText(text);
	}
	public void setZuiGaoTextColor(int color){
		mZuigaoJgView.setTextColor(color);
	}
	
	public void setKaipanJgText(String text){
		mKaiPanJgView.setText(text);
	}
	
	public void setKaipanJgTextColor(int color){
		mKaiPanJgView.setTextColor(color);
	}
	
	public void setZuiDiJgText(String text){
		mZuiDiJgView.setText(text);
	}
	
	public void setZuiDiJgTextColor(int color){
		mZuiDiJgView.setTextColor(color);
	}
	
	public void setShouPanJgText(String text){
		mShouPanJgJgView.setText(text);
	}
	
	public void setShouPanJgTextColor(int color){
		mShouPanJgJgView.setTextColor(color);
	}
	
	public void setZdfText(String text){
		mZdfView.setText(text);
	}
	
	public void setZdfTextColor(int color){
		mZdfView.setTextColor(color);
	}

}
