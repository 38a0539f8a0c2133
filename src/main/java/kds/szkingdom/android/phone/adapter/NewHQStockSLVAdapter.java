/*
 * Binds a table of quote rows into list rows, each with a fixed name/code area and a horizontally
 * scrollable strip of eleven quote cells. Each row's look is driven by column positions in datas,
 * with text colors taken from the parallel colors array. When a row view is first inflated, a
 * listener is registered on the header scroll view so that scrolling the header scrolls that row
 * the same way. setView must therefore be called before the list shows its first row, and setData
 * must be followed by a data-set refresh for new values to appear.
 */
package kds.szkingdom.android.phone.adapter;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.fennovik.common.android.base.Res;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.framework.view.ListViewHorizontalScrollView;

import custom.szkingdom2014.android.phone.R;

import java.util.ArrayList;
import java.util.List;

import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * 另外一种实现ListView部分列固定的adapter
 */

public class NewHQStockSLVAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Every holder created in getView is appended here; nothing in this class removes entries.
	 */
	private List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
	/**
	 * Header scroll view whose scroll offsets are copied to every row; getView registers a
	 * listener on it, so it must be set via setView before any row is inflated.
	 */
	private ListViewHorizontalScrollView headScrollView;
	/**
	 * Per row: column 0 name, 1 code, 2 to 12 the eleven quote cells, 16 market id, 17 a flag
	 * where "1" switches cell 1 to the suspend text, 18 the mark.
	 */
	private String [][] datas = null;
	/**
	 * colors[row][i] is the text color for quote cell i, so it must have at least as many rows as
	 * datas and eleven entries per row.
	 */
	private int [][] colors = null;
	private short marketId;
	private String codeMark;
	private Context context;
	/**
	 * Radius used for all eight corner values of the rounded backgrounds.
	 */
	private int mCorner = 5;
	
	class ViewHolder {
		TextView tv_list_item_row1;
		TextView tv_list_item_row2;
		TextView tv_list_item_row2_hgt;
		/**
		 * One-to-one with data columns 2 to 12 of a row.
		 */
		TextView[] tvs = new TextView[11];
		HorizontalScrollView scrollView;
	}
	
	public NewHQStockSLVAdapter(Context context,int[][] colors,String[][] datas) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.datas = datas;
		this.colors = colors;
		this.context = context;
	}
	
	public void setView(ListViewHorizontalScrollView headScrollView){
		this.headScrollView=headScrollView; 
	}
	
	/**
	 * Only swaps the arrays; a notifyDataSetChanged call is still needed to redraw rows.
	 */
	public void setData(int[][] colors,String[][] datas){
		this.colors = colors;
		this.datas = datas;		
	}
	
	@Override
	public int getCount() {
		// Row count follows datas, not colors.
		return datas.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		ViewHolder holder = null;
		// Only a freshly inflated row looks up its views and hooks the header listener; recycled
		// rows reuse the holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.user_stock_listview_item,null);
			holder = new ViewHolder();
			
			holder.tv_list_item_row1 = (TextView)convertView.findViewById(R.id.tv_list_item_row1);
			holder.tv_list_item_row1.setTextColor(SkinManager.getColor("normalTextColor"));
			holder.tv_list_item_row2 = (TextView)convertView.findViewById(R.id.tv_list_item_row2);
			holder.tv_list_item_row2.setTextColor(SkinManager.getColor("normalTextColor"));
			holder.tv_list_item_row2_hgt = (TextView)convertView.findViewById(R.id.tv_list_item_row2_hgt);
			
			holder.scrollView = (ListViewHorizontalScrollView)convertView.findViewById(R.id.horizontalScrollView1);
			holder.tvs[0] = (TextView)convertView.findViewById(R.id.tv_zxj);
			holder.tvs[1] = (TextView)convertView.findViewById(R.id.tv_zf);
			holder.tvs[2] = (TextView)convertView.findViewById(R.id.tv_zd);
			holder.tvs[3] = (TextView)convertView.findViewById(R.id.tv_zs);
			holder.tvs[4] = (TextView)convertView.findViewById(R.id.tv_zl);
			holder.tvs[5] = (TextView)convertView.findViewById(R.id.tv_je);
			holder.tvs[6] = (TextView)convertView.findViewById(R.id.tv_jk);
			holder.tvs[7] = (TextView)convertView.findViewById(R.id.tv_zg);
			holder.tvs[8] = (TextView)convertView.findViewById(R.id.tv_zdj);
			holder.tvs[9] = (TextView)convertView.findViewById(R.id.tv_syl);
			holder.tvs[10] = (TextView)convertView.findViewById(R.id.tv_hs);
			/*
			 * 添加滚动监听
			 * 将本次的scrollview添加进监听继承
			 */
			headScrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(holder.scrollView));
			
			convertView.setTag(holder);
			mHolderList.add(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		/**
		 * check codeMark
		 * if "HK" set "HK"
		 * if "HGT" set "HGT"
		 * if "R" set "R"
		 * else hide the mark
		 */
		holder.tv_list_item_row1.setText(datas[position][0].toString().replaceAll("　", "").trim());
		holder.tv_list_item_row2.setText(datas[position][1]);
		// Fields are overwritten on every bind and hold only the last bound row's values.
		marketId = (short) NumberUtils.toInt(datas[position][16]);
		codeMark = datas[position][18];
		// A known mark shows a rounded pill: HK and HGT in red, R in yellow.
		if(!StringUtils.isEmpty(codeMark)){
			ShapeDrawable mDrawable=new ShapeDrawable(new RoundRectShape(new float[]{ mCorner, mCorner,
					mCorner, mCorner, mCorner, mCorner, mCorner, mCorner }, null, null));
			holder.tv_list_item_row2_hgt.setVisibility(View.VISIBLE);
			if (codeMark.equals("HK")) {
				holder.tv_list_item_row2_hgt.setText("HK");
				mDrawable.getPaint().setColor(Res.getColor(R.color.bg_red));
				holder.tv_list_item_row2_hgt.setBackgroundDrawable(mDrawable);
			} else if (codeMark.equals("HGT")) {
				holder.tv_list_item_row2_hgt.setText("HGT");
				mDrawable.getPaint().setColor(Res.getColor(R.color.bg_red));
				holder.tv_list_item_row2_hgt.setBackgroundDrawable(mDrawable);
			} else if (codeMark.equals("R")) {
				holder.tv_list_item_row2_hgt.setText("R");
				mDrawable.getPaint().setColor(Res.getColor(R.color.bg_yellow));
				holder.tv_list_item_row2_hgt.setBackgroundDrawable(mDrawable);
			}else{
				// Hidden explicitly so a recycled row doesn't keep a previous row's pill.
				holder.tv_list_item_row2_hgt.setVisibility(View.GONE);
			}
		}else{
			holder.tv_list_item_row2_hgt.setVisibility(View.GONE);
		}
		
		//set quote columns
		for(int i=0;i<11;i++){
			// A new drawable per cell, so cell 1's per-row color never leaks to another row.
			ShapeDrawable mDrawable=new ShapeDrawable(new RoundRectShape(new float[]{ mCorner, mCorner,
					mCorner, mCorner, mCorner, mCorner, mCorner, mCorner }, null, null));
			// Cell i reads data column i+2: i=0 reads column 2 and i=10 reads column 12;
			// full-width spaces are stripped first.
			holder.tvs[i].setText(datas[position][i+2].toString().replaceAll("　", "").trim());
			holder.tvs[i].setTextColor(colors[position][i]);
			// Only cell 1 gets a pill background with white text. If column 17 is "1", the pill is
			// gray and the cell's text is replaced by the suspend string; otherwise the pill takes
			// the row's color for that cell.
			if(i == 1){
				if(datas[position][17].toString().equals("1")){
					mDrawable.getPaint().setColor(Res.getColor(R.color.hq_zx_background_gray));
					holder.tvs[i].setBackgroundDrawable(mDrawable);
					holder.tvs[i].setText(Res.getString(R.string.kds_hq_zx_suspend));
					holder.tvs[i].setTextColor(Res.getColor(R.color.bg_white));
				}else{
					mDrawable.getPaint().setColor(colors[position][i]);
					holder.tvs[i].setBackgroundDrawable(mDrawable);
					holder.tvs[i].setTextColor(Res.getColor(R.color.bg_white));
				}
			}
				
		}
		return convertView;
	}
	
	/**
	 * 滑动的切换
	 */
	class OnScrollChangedListenerImp implements ListViewHorizontalScrollView.OnScrollChangedListener{
		HorizontalScrollView mScrollViewArg;

		public OnScrollChangedListenerImp(HorizontalScrollView scrollViewar) {
			mScrollViewArg = scrollViewar;
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// Moves this row's scroll view to the header's new offset, so each row follows the
			// header.
			mScrollViewArg.smoothScrollTo(l,t);
		}
	};
}
