/*
 * Adapter for a short stock list that fills each row from one row of a string matrix and a
 * parallel colour matrix. Each data row must have at least 19 entries and each colour row at least
 * 4. Column 0 is the name, 1 the code, 2 the current value, 3 the change, 17 a status flag and 18
 * a market mark. Recycled row views keep their child lookups in a ViewHolder. The constructor's
 * flag turns the change cell into a rounded coloured badge.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovik.common.android.base.Res;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * 行情股票列表适配器
 * 
 */
class HQStockGYSLAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	/**
	 * Row data; getCount treats null as an empty list.
	 */
	private String[][] hqDatas;
	/**
	 * Text colours indexed like hqDatas; only columns 2 and 3 are read.
	 */
	private int[][] hqColors;
	private short marketId;// 市场id
	private String codeMark;
	/**
	 * Radius in pixels that is applied to all eight RoundRectShape values, which are an x and y
	 * radius for each of the four corners.
	 */
	private int mCorner = 2;
	private boolean flag;//判断是否是自选
	/**
	 * Only replaces the array references; no check is made that the two arrays have the same row
	 * count.
	 */
	public void setDatas(String[][] hqData, int[][] hqColor) {
		this.hqDatas = hqData;
		this.hqColors = hqColor;
	}
	public HQStockGYSLAdapter(Context context, String[][] hqData,
			int hqColor[][],boolean flag) {
		this.inflater = LayoutInflater.from(context);
		setDatas(hqData, hqColor);
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return hqDatas == null ? 0 : hqDatas.length;
	}

	@Override
	public Object getItem(int position) {
		return hqDatas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.kds_stock_item_short_layout, null);
			holder.stockNameView = (TextView) convertView.findViewById(R.id.stockNameView);
			holder.stockCodeView = (TextView) convertView.findViewById(R.id.stockCodeView);
			holder.stockTypeView = (TextView) convertView.findViewById(R.id.stockTypeView);
			holder.stockCurValueView = (TextView) convertView.findViewById(R.id.stockCurValueView);
			holder.stockZdfView = (TextView) convertView.findViewById(R.id.stockZdfView);
			holder.hq_bottomlineView = convertView.findViewById(R.id.hq_bottomlineView);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Removes ideographic (full-width) spaces from the name, then trims ASCII whitespace.
		holder.stockNameView.setText(hqDatas[position][0].toString().replaceAll("　", "").trim());
		holder.stockCodeView.setText(hqDatas[position][1]);
		
		holder.stockNameView.setTextColor(SkinManager.getColor("hypaintColor"));
		holder.stockCodeView.setTextColor(SkinManager.getColor("hypaintColor"));
		
		holder.hq_bottomlineView.setBackgroundColor(SkinManager.getColor("linePaintColor"));

		
		marketId = (short)NumberUtils.toInt(hqDatas[position][16]);
		codeMark = hqDatas[position][18];
		//判断是否是港股或者融资融券
		if(!StringUtils.isEmpty(codeMark)){
			ShapeDrawable mDrawable;
			mDrawable = new ShapeDrawable(new RoundRectShape(new float[] {mCorner,mCorner,mCorner,mCorner,mCorner,mCorner,mCorner,mCorner}, null, null));
			if(codeMark.equals("HK")){
				holder.stockTypeView.setVisibility(View.VISIBLE);
				holder.stockTypeView.setText("HK");
				
				mDrawable.getPaint().setColor(SkinManager.getColor("HqHKMarkColor"));
				
				holder.stockTypeView.setBackgroundDrawable(mDrawable);
			}else if(codeMark.equals("HGT")){
				holder.stockTypeView.setVisibility(View.VISIBLE);
				holder.stockTypeView.setText("HGT");
				mDrawable.getPaint().setColor(SkinManager.getColor("HqHKMarkColor"));
				holder.stockTypeView.setBackgroundDrawable(mDrawable);
			}else if(codeMark.equals("R")){
				holder.stockTypeView.setVisibility(View.VISIBLE);
				holder.stockTypeView.setText("R");
				
				mDrawable.getPaint().setColor(SkinManager.getColor("HqRZRQMarkColor"));
				
				holder.stockTypeView.setBackgroundDrawable(mDrawable);
			}else{
				holder.stockTypeView.setVisibility(View.GONE);
			}
		}else{
			holder.stockTypeView.setVisibility(View.GONE);
		}
		
		
		holder.stockCurValueView.setText(hqDatas[position][2]);
		holder.stockCurValueView.setTextColor(hqColors[position][2]);
		
		holder.stockZdfView.setText(NumberUtils.formatPositive(hqDatas[position][3]));
		holder.stockZdfView.setTextColor(hqColors[position][3]);
		// In badge mode a status of "1" replaces the change text set above with the suspended
		// label on grey. Any other status keeps the change text in white over a background in that
		// row's change colour.
		if(flag){
			holder.stockZdfView.setGravity(Gravity.CENTER);
			ShapeDrawable mDrawable;
			mDrawable = new ShapeDrawable(new RoundRectShape(new float[] {mCorner,mCorner,mCorner,mCorner,mCorner,mCorner,mCorner,mCorner}, null, null));
			if(hqDatas[position][17].toString().equals("1")){
				holder.stockZdfView.setText(Res.getString(R.string.kds_hq_zx_suspend));
				holder.stockZdfView.setTextColor(Res.getColor(R.color.bg_white));
				mDrawable.getPaint().setColor(Res.getColor(R.color.hq_zx_background_gray));
				holder.stockZdfView.setBackgroundDrawable(mDrawable);
			}else{
				holder.stockZdfView.setTextColor(Res.getColor(R.color.bg_white));
				mDrawable.getPaint().setColor(hqColors[position][3]);
				holder.stockZdfView.setBackgroundDrawable(mDrawable);
			}
		}
		// The last row hides its divider with INVISIBLE, which keeps the row height the same. The
		// else branch shows the divider again on recycled views.
		if(position == hqDatas.length - 1){
			holder.hq_bottomlineView.setVisibility(View.INVISIBLE);
		}else{
			holder.hq_bottomlineView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	/**
	 * Holds the child views found when a row is inflated, so reused rows skip findViewById.
	 */
	private class ViewHolder{
		TextView stockNameView;
		TextView stockCodeView;
		TextView stockTypeView;
		TextView stockCurValueView;
		TextView stockZdfView;
		View hq_bottomlineView;
	}
 
}
