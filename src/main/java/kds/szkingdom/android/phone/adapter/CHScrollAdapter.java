/*
 * Feeds a one-section stock quote table whose rows scroll sideways together. Each datas row is a
 * string array. Columns 0 and 1 fill the title and subtitle, columns from 2 onward fill the
 * scrolling cells, column 17 is read as the suspended flag and column 18 as the market mark.
 * colors uses the same indexes as datas. columnCount and the CHScrollManager must be set before
 * rows are inflated, because both are applied only to new rows. A tap caches the table and opens
 * HQStockDataInfoFragmentActivity, and a long press goes to the KdsOnLongClickListener.
 */
package kds.szkingdom.android.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.SectionedBaseAdapter;
import com.inqbarna.tablefixheaders.CHScrollManager;
import com.inqbarna.tablefixheaders.CHScrollView;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.Res;
import com.fennovik.commons.lang.StringUtils;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import kds.szkingdom.commons.android.theme.SkinManager;

public class CHScrollAdapter extends SectionedBaseAdapter {

	private Context context;
	private String[][] datas;// 需要展示的数据
	private int width;// 手机宽度
	private int height;// 手机高度
	/**
	 * New rows register their horizontal scroller with it, so all rows scroll as one.
	 */
	private CHScrollManager mCHScrollManager;// 上下滚动HScroll管理器
	private ViewGroup.LayoutParams mLayoutParams;// TextView布局
	private String codeMark;//判断A股港股
	public boolean isZXPage = false; // 是否为自选页面，用 停牌 填充
	private KdsOnLongClickListener kdsOnLongClickListener;
	private LayoutInflater inflater;

	/** 列数，由外部传入 */
	private int columnCount = 0;
	/** 圆角角度 */
	private int mCorner = 2;
	/**
	 * Per-cell text colors indexed like datas. When null, cells keep their layout color.
	 */
	private int[][] colors;

	public CHScrollAdapter(Context mContext) {
		this.context = mContext;
		inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Cell width comes from the screen width: a 1080 px screen gives 1080 / 3 - 15 = 345 px
		// per cell.
		width = wm.getDefaultDisplay().getWidth();// 手机宽度
		height = wm.getDefaultDisplay().getHeight();// 手机高度
		// 定义TextView的布局，宽度为屏幕宽度的三分之一减15
		mLayoutParams = new ViewGroup.LayoutParams(width / 3 - 15, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setKdsOnLongClickListener(KdsOnLongClickListener kdsOnLongClickListener) {
		this.kdsOnLongClickListener = kdsOnLongClickListener;
	}

	/**
	 * 设置列数
	 * */
	public void setColumnCount(int columnCount) {
		// Read only when a row is inflated, so a change does not alter rows that already exist.
		this.columnCount = columnCount;
	}

	public void setDatas(String[][] datas) {
		this.datas = datas;
	}

	public void setDataColors(int[][] colors) {
		this.colors = colors;
	}

	/**
	 * Rows inflated before the manager is set are never registered with it.
	 */
	public void setDatas(CHScrollManager manager, String[][] mDatas) {
		mCHScrollManager = manager;
		this.datas = mDatas;
	}

	@Override
	public int getSectionCount() {
		return 1;// 第一组
	}

	@Override
	public int getCountForSection(int section) {
		// A null datas gives an empty list rather than an error.
		return datas == null ? 0 : datas.length;// 数据的row
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder viewHolder;
		// A new row registers its scroller and gets columnCount - 1 cells. With columnCount 6 it
		// gets 5 cells, for datas columns 2 to 6.
		if (v == null) {
			viewHolder = new ViewHolder();
			v = inflater.inflate(R.layout.kds_listitem_moveable, null);
			if (mCHScrollManager != null) {
				mCHScrollManager.addHViews((CHScrollView) v.findViewById(R.id.chsv_item_scroll));
			}
			viewHolder.slv_item_ll = (LinearLayout) v.findViewById(R.id.slv_item_ll);
			viewHolder.tv_sub_R = (TextView) v.findViewById(R.id.tv_list_item_row2_hgt);
			viewHolder.tv_title = (TextView) v.findViewById(R.id.tv_list_item_row1);
			viewHolder.tv_sub = (TextView) v.findViewById(R.id.tv_list_item_row2);
			viewHolder.tagRoot = (LinearLayout) v.findViewById(R.id.root);
			// 通过循环方式设置具有一定样式的TextView
			for (int i = 1; i < columnCount; i++) {
				View itemv = inflater.inflate(R.layout.kds_listitem_tv, null);
				itemv.setLayoutParams(mLayoutParams);
				viewHolder.tagRoot.addView(itemv);
			}
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		if (datas != null) {
			//股票名称内容处理
			viewHolder.tv_title.setText(datas[position][0].toString().replaceAll("　", "").trim());
			viewHolder.tv_sub.setText(datas[position][1]);
			viewHolder.tv_title.setTextColor(SkinManager.getColor("hypaintColor"));
			viewHolder.tv_sub.setTextColor(SkinManager.getColor("hypaintColor"));
			//设置圆角样式
			ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(new float[] { mCorner, mCorner, mCorner,mCorner, mCorner, mCorner, mCorner, mCorner }, null, null));
			//根据市场标记显示“HK”、“HGT”、“R”标签
			codeMark = datas[position][18];
			// The badge visibility is set on every path, because a recycled row may still show the
			// last row's badge.
			if(!StringUtils.isEmpty(codeMark)){	
				if(codeMark.equals("HK")){
					viewHolder.tv_sub_R.setVisibility(View.VISIBLE);
					viewHolder.tv_sub_R.setText("HK");
					mDrawable.getPaint().setColor(SkinManager.getColor("HqHKMarkColor"));
					viewHolder.tv_sub_R.setBackgroundDrawable(mDrawable);
				}else if(codeMark.equals("HGT")){
					viewHolder.tv_sub_R.setVisibility(View.VISIBLE);
					viewHolder.tv_sub_R.setText("HGT");
					mDrawable.getPaint().setColor(SkinManager.getColor("HqHKMarkColor"));
					viewHolder.tv_sub_R.setBackgroundDrawable(mDrawable);
				}else if(codeMark.equals("R")){
					viewHolder.tv_sub_R.setVisibility(View.VISIBLE);
					viewHolder.tv_sub_R.setText("R");
					mDrawable.getPaint().setColor(SkinManager.getColor("HqRZRQMarkColor"));
					viewHolder.tv_sub_R.setBackgroundDrawable(mDrawable);
				}else{
					viewHolder.tv_sub_R.setVisibility(View.GONE);
				}
			}else{
				viewHolder.tv_sub_R.setVisibility(View.GONE);
			}
		}
		// 跳转到个股信息界面
		viewHolder.slv_item_ll.setOnClickListener(new RowOnClickListener(position, 0));
		//长按回调
		viewHolder.slv_item_ll.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(kdsOnLongClickListener!=null){
					kdsOnLongClickListener.longClick(position);
				}
				return true;
			}
		});
		
		// Cell i shows datas column i + 2. The columns line up only if every row array has at
		// least columnCount + 1 entries.
		int len = viewHolder.tagRoot.getChildCount();
		for (int i = 0; i < len; i++) {
			TextView childTextView = (TextView) viewHolder.tagRoot.getChildAt(i);
			childTextView.setText(datas[position][i + 2].toString());
			childTextView.setOnClickListener(new RowOnClickListener(position, i));
			childTextView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(kdsOnLongClickListener!=null){
						kdsOnLongClickListener.longClick(position);
					}
					return true;
				}
			});
			//设置符合条件的颜色
			if(colors!=null){
				childTextView.setTextColor(colors[position][i + 2]);
			}
			//设置圆角背景
			childTextView.setBackgroundDrawable(null);
			// The second cell (datas column 3) is drawn as a colored pill. On the watchlist page,
			// a row with "1" in column 17 instead shows the suspended text on gray.
			if (i == 1) {
				ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(new float[] { mCorner, mCorner, mCorner,mCorner, mCorner, mCorner, mCorner, mCorner }, null, null));
				String suspend = datas[position][17].toString();//是否是停牌状态  1 停牌
				childTextView.setGravity(Gravity.CENTER);//重新设置字体居中
				childTextView.setPadding(0, 0, 0, 0);//设置背景与字体的间距为0
				//停牌文字处理
				if (suspend.equals("1") && isZXPage) {
					mDrawable.getPaint().setColor(Res.getColor(R.color.hq_zx_background_gray));
					childTextView.setBackgroundDrawable(mDrawable);
					childTextView.setText(Res.getString(R.string.kds_hq_zx_suspend));
					childTextView.setTextColor(Res.getColor(R.color.bg_white));
				} else {
					if(colors!=null){
						mDrawable.getPaint().setColor(colors[position][i + 2]);
					}
					// 数据为null、“”、含“-”或为“0.00”与“0.00%”时不重新设置文字
					if(datas[position][i + 2] != null && !datas[position][i + 2].toString().equals("") 
							&& !datas[position][i + 2].toString().contains("-") 
							&& !datas[position][i + 2].toString().equals("0.00") && !datas[position][i + 2].toString().equals("0.00%")){
						childTextView.setText(datas[position][i + 2].toString());
					}
					childTextView.setBackgroundDrawable(mDrawable);
					childTextView.setTextColor(Res.getColor(R.color.bg_white));
					
				}
			}
			
		}
		return v;
	}

	@Override
	public Object getItem(int section, int position) {
		// There are no item objects or ids. Clicks read datas directly through the stored
		// position.
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent, Bundle expandState) {
		// Returns a hidden view, so the single section shows no header.
		View view = new View(context);
		view.setVisibility(View.GONE);
		return view;
	}
	@Override
	public boolean isHideFloatView() {
		return true;
	}
	@Override
	public void currentHeaderFloatView(View floatView) {
		
	}
	
	//跳转到个股信息界面
	class RowOnClickListener implements View.OnClickListener {
		int row;
		int column;
		
		public RowOnClickListener(int row, int column) {
			this.row = row;// 记录第几行
			this.column = column;// 记录第几列
		}
		
		public void onClick(View view) {
			onCommonItemClick(row);
		}

		/**
		 * The bundle gets the row position and the column 18 mark. The activity starts only when
		 * the position is within datas and the row is not null.
		 */
		private void onCommonItemClick(int position) {
			Bundle bundle = new Bundle();
			bundle.putInt("HQ_POSITION", position);
			bundle.putString("StockType", datas[position][18].toString());
			if ((datas.length - 1 >= position) && datas[position] != null) {
				// 记录每个股票的代码、名称和市场ID,并保存于本地cache之中
				StockCacheInfo.clearCacheList();
				if (isZXPage) {// 多列对应 代码 名称 市场ID
					StockCacheInfo.saveListToCache(datas, new int[] { 0, 1, 15, 16 });
				} else {// 多列对应 代码 名称 市场ID
					StockCacheInfo.saveListToCache(datas, new int[] { 0, 1, 16, 17 });
				}
				Intent intent = new Intent(context, HQStockDataInfoFragmentActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
	}
	/** 样式定义 */
	private class ViewHolder {
		//最外层行
		LinearLayout slv_item_ll;
		//TextView能够展示的容器
		ViewGroup tagRoot;
		//第一列内容
		TextView tv_title;
		//第二列内容
		TextView tv_sub;
		//市场标记（R、HK、HGT）
		TextView tv_sub_R;
	}

	/**
	 * Gets the row position when the row or any of its cells is long-pressed. The press is
	 * consumed even when no listener is set.
	 */
	public interface KdsOnLongClickListener{
		void longClick(int position);
	}
}
