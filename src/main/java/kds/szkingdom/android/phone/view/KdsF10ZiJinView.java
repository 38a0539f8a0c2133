/*
 * Builds a fund-flow screen from fixed sample values: a round chart fed with four labelled parts
 * and a bar chart fed with five dated bars. The constructor inflates the layout, looks up both
 * charts and calls setDatas at once, so the charts hold data from the start. setDatas is public
 * and can be called again to rebuild both charts.
 */
package kds.szkingdom.android.phone.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import custom.szkingdom2014.android.phone.R;

import java.util.LinkedList;

import kds.szkingdom.android.phone.util.RoundData;

import org.json.JSONArray;
import org.json.JSONObject;

public class KdsF10ZiJinView extends LinearLayout {

	private KdsRoundView mKdsRoundView;
	private KdsBarChartView mKdsBarChartView;
	/**
	 * Replaced on each setDatas call; it is the same array that is passed to the bar chart.
	 */
	private JSONArray data = null;
	public KdsF10ZiJinView(Context context) {
		this(context,null);
	}
	
	public KdsF10ZiJinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.kds_hq_f10_zijin_view,this,true);
		mKdsRoundView =(KdsRoundView)findViewById(R.id.krv_jrzj);
		mKdsBarChartView =(KdsBarChartView)findViewById(R.id.kbcv_zlzjc);
		setDatas();
	}
	
	
	@SuppressWarnings("deprecation")
	public void setDatas(){
		LinkedList<RoundData> rqllcDatas=new LinkedList<RoundData>();
		// Four parts whose values add to 100 (20 + 20 + 35 + 25), each with its own color
		// resource.
		rqllcDatas.add(new RoundData("4", "散户流入", 20,getResources().getColor(R.color.fenshi_f10_sanhuliuru_color)));
		rqllcDatas.add(new RoundData("3", "散户流出", 20,getResources().getColor(R.color.fenshi_f10_sanhuliuchu_color)));
		rqllcDatas.add(new RoundData("1", "主力流出",35,getResources().getColor(R.color.fenshi_f10_zhuliliuchu_color)));
		rqllcDatas.add(new RoundData("2", "主力流入", 25,getResources().getColor(R.color.fenshi_f10_zhuliliuru_color)));
		mKdsRoundView.setDataSource(rqllcDatas);
		// An empty BitmapDrawable draws nothing, and this deprecated setter is why the warning is
		// suppressed on the method.
		mKdsBarChartView.setBackgroundDrawable(new BitmapDrawable());
		
		try {
			data=new JSONArray();
			
			JSONObject zongzichan=new JSONObject();
			zongzichan.put("name", "03-01");
			zongzichan.put("value",260);
			zongzichan.put("color", Color.parseColor("#ec3706"));
			data.put(zongzichan);
		
			JSONObject zongzichan2=new JSONObject();
			zongzichan2.put("name", "03-02");
			zongzichan2.put("value", 190);
			zongzichan2.put("color", Color.parseColor("#ec3706"));
			data.put(zongzichan2);
		
			JSONObject zongzichan3=new JSONObject();
			zongzichan3.put("name", "03-03");
			// The one negative bar gets a second color, while the four positive bars share the
			// first.
			zongzichan3.put("value", -600);
			zongzichan3.put("color", Color.parseColor("#48be08"));
			data.put(zongzichan3);
			
			JSONObject zongzichan4=new JSONObject();
			zongzichan4.put("name", "03-04");
			zongzichan4.put("value", 1320);
			zongzichan4.put("color", Color.parseColor("#ec3706"));
			data.put(zongzichan4);
			
			JSONObject zongzichan5=new JSONObject();
			zongzichan5.put("name", "03-05");
			zongzichan5.put("value", 950);
			zongzichan5.put("color", Color.parseColor("#ec3706"));
			data.put(zongzichan5);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		mKdsBarChartView.setData(data);
	}

}
