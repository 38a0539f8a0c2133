package kds.fennovik.android.phone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KdsInfoCenterItemView extends LinearLayout{
	private Context mContext;
	private SVGView iv_info_icon;
	private TextView tv_info_title;
	private TextView tv_time;
	private TextView tv_unread_info_counts;
	private TextView tv_content;
	
	/**
	 * Only this constructor assigns mContext; the XML constructor leaves it null.
	 */
	public KdsInfoCenterItemView(Context context) {
		this(context, null);
		mContext = context;
	}
	public KdsInfoCenterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.kds_info_center_item_widget_layout, this);
		iv_info_icon = (SVGView) findViewById(R.id.iv_info_icon);
		tv_info_title = (TextView) findViewById(R.id.tv_info_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_unread_info_counts = (TextView) findViewById(R.id.tv_unread_info_counts);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}
	/**
	 * 设置值
	 */
	public void setValue(String title,String time,String content,SVGParserRenderer drawable,int unreadCounts){
		tv_info_title.setText(title);
		tv_time.setText(getTimeFormat(time));
		tv_content.setText(content);
		iv_info_icon.setSVGRenderer(drawable,null);
		// Zero or a negative count hides the badge. A positive count only sets the text and leaves
		// the visibility as it was.
		if(unreadCounts <= 0){
			tv_unread_info_counts.setVisibility(View.GONE);
		}else{
			tv_unread_info_counts.setText(unreadCounts + "");
		}
	}
	
	
	@SuppressLint("SimpleDateFormat")
	private String getTimeFormat(String time){
		String timeStr="";
		// Time must be epoch milliseconds as a decimal string; null or non-numeric text throws
		// NumberFormatException.
		long timeNow=Long.parseLong(time);
		long currentTime=System.currentTimeMillis();
		
		// Under 86,400,000 ms (24 hours) old shows HH:mm, otherwise yyyy-MM-dd, both in the
		// default time zone. A future time gives a negative difference and also shows HH:mm.
		if(currentTime-timeNow<(1000 * 60 * 60 * 24)){
			Date tdate = new Date(timeNow);
			DateFormat format=new SimpleDateFormat("HH:mm");  
			timeStr=format.format(tdate);
		}else{
			Date tdate = new Date(timeNow);
			DateFormat format=new SimpleDateFormat("yyyy-MM-dd");
			timeStr=format.format(tdate);
		}
		return timeStr;
	}
}
