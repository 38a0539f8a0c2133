/*
 * Shows watchlist rows in a one-section list, each with a fixed name/code block and a row of extra
 * value cells. Each row's scroll view is registered with CHScrollManager, so all rows scroll
 * horizontally together. Row data is datas[row][column]: columns 0 and 1 fill the fixed block, and
 * columns 2 onward fill the extra cells. Column 17 is the suspension flag and column 18 is the
 * market mark, while colors is read with the same indexes. setColumnCount and the manager must be
 * set before rows are first inflated, since cells and scroll registration are created only then. A
 * click caches chosen columns and opens HQStockDataInfoFragmentActivity; a long click reports the
 * row to KdsOnLongClickListener.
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

/**
 * 多行多列自选股
 */
public class ZXGCHScrollAdapter extends SectionedBaseAdapter {

	/**
	 * Receives each row's scroll view at inflation, so only rows inflated after it is set are
	 * registered.
	 */
	private CHScrollManager mCHScrollManager;

	/**
	 * Includes the fixed first column; rows get columnCount - 1 extra cells. Example: 6 gives 5
	 * cells showing data columns 2 to 6.
	 */
	private int columnCount = 0;

	private Context context;
	private int width, height;
	private ViewGroup.LayoutParams mLayoutParams;

	/**
	 * Data column holding the suspension flag; "1" means suspended.
	 */
	private static final int ISSUSPEND = 17;

	/**
	 * Data columns copied into StockCacheInfo together with columns 0 and 1 when a row is clicked.
	 */
	private static final int POS15 = 15;
	private static final int POS16 = 16;
	private static final int POS17 = 17;

	/**
	 * Corner radius in pixels for the badge backgrounds.
	 */
	private int mCorner = 2;
	private String codeMark;
	/** 行 */
	private String[][] datas;
	private int[][] colors;

	/**
	 * When true, suspended stocks get a gray suspend badge and columns 15 and 16 are cached on
	 * click; otherwise 16 and 17.
	 */
	public boolean isZXPage = false;

	private LayoutInflater inflater;

	public ZXGCHScrollAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		// Each extra cell is a third of the screen width minus 15 pixels; on a 1080-pixel-wide
		// screen that is 345.
		mLayoutParams = new ViewGroup.LayoutParams(width / 3 - 15, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private KdsOnLongClickListener kdsOnLongClickListener;

	/**
	 * 定义长按事件
	 */
	public interface KdsOnLongClickListener {
		void longClick(int position);
	}

	/**
	 * 定义长按事件
	 * 
	 * @param kdsOnLongClickListener
	 */
	public void setKdsOnLongClickListener(KdsOnLongClickListener kdsOnLongClickListener) {
		this.kdsOnLongClickListener = kdsOnLongClickListener;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public void setDatas(String[][] datas) {
		this.datas = datas;
	}

	public void setDataColors(int[][] colors) {
		this.colors = colors;
	}

	/**
	 * Must be called before rows are inflated so their scroll views join the manager.
	 */
	public void setDatas(CHScrollManager mCHScrollManager, String[][] datas) {
		this.mCHScrollManager = mCHScrollManager;
		this.datas = datas;
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder holder = null;
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.kds_listitem_moveable, null);

			if (null != mCHScrollManager) {
				mCHScrollManager.addHViews((CHScrollView) v.findViewById(R.id.chsv_item_scroll));
			}

			/* --滚动控制开始-- */
			holder.slv_item_ll = (LinearLayout) v.findViewById(R.id.slv_item_ll);
			holder.tv_sub_R = (TextView) v.findViewById(R.id.tv_list_item_row2_hgt);
			holder.tv_title = (TextView) v.findViewById(R.id.tv_list_item_row1);
			holder.tv_sub = (TextView) v.findViewById(R.id.tv_list_item_row2);
			holder.tagRoot = (LinearLayout) v.findViewById(R.id.root);
			/* --滚动控制结束-- */

			for (int i = 1;/* 由于第一列已经放在了res里面 */i < columnCount; i++) {
				// Cells are added only when a row is first inflated, so a later change to
				// columnCount does not reach recycled rows.
				View itemv = inflater.inflate(R.layout.kds_listitem_tv, null);
				itemv.setLayoutParams(mLayoutParams);
				holder.tagRoot.addView(itemv);

			}
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		if (datas != null) {
			// The name has full-width spaces removed and is trimmed before display.
			holder.tv_title.setText(datas[position][0].toString().replaceAll("　", "").trim());
			holder.tv_sub.setText(datas[position][1]);
			holder.tv_title.setTextColor(SkinManager.getColor("hypaintColor"));
			holder.tv_sub.setTextColor(SkinManager.getColor("hypaintColor"));
			// Eight radii give each of the four corners its x and y radius.
			ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(new float[] { mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner }, null, null));
			// "HK" and "HGT" get a badge in HqHKMarkColor, "R" gets one in HqRZRQMarkColor, and
			// any other or empty mark hides the badge.
			codeMark = datas[position][18];
			if (!StringUtils.isEmpty(codeMark)) {
				if (codeMark.equals("HK")) {
					holder.tv_sub_R.setVisibility(View.VISIBLE);
					holder.tv_sub_R.setText("HK");
					mDrawable.getPaint().setColor(SkinManager.getColor("HqHKMarkColor"));
					holder.tv_sub_R.setBackgroundDrawable(mDrawable);

				} else if (codeMark.equals("HGT")) {
					holder.tv_sub_R.setVisibility(View.VISIBLE);
					holder.tv_sub_R.setText("HGT");
					mDrawable.getPaint().setColor(SkinManager.getColor("HqHKMarkColor"));
					holder.tv_sub_R.setBackgroundDrawable(mDrawable);

				} else if (codeMark.equals("R")) {
					holder.tv_sub_R.setVisibility(View.VISIBLE);
					holder.tv_sub_R.setText("R");
					mDrawable.getPaint().setColor(SkinManager.getColor("HqRZRQMarkColor"));
					holder.tv_sub_R.setBackgroundDrawable(mDrawable);

				} else {
					holder.tv_sub_R.setVisibility(View.GONE);
				}
			} else {
				holder.tv_sub_R.setVisibility(View.GONE);
			}

		}
		// 第一列股票名/代码的单击监听
		holder.slv_item_ll.setOnClickListener(new RowOnClickListener(position, 0));
		// 第一列股票名/代码的长按监听
		holder.slv_item_ll.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// The row position comes from the final parameter captured by this listener.
				if (kdsOnLongClickListener != null)
					kdsOnLongClickListener.longClick(position);
				return true;
			}
		});
		/* --列无滚动开始-- */
		final int len = holder.tagRoot.getChildCount();
		// Cell i shows data column i + 2, so the fixed block's two columns are skipped.
		for (int i = 0; i < len; i++) {
			TextView childTextView = (TextView) holder.tagRoot.getChildAt(i);
			childTextView.setText(datas[position][i + 2].toString());
			// RowOnClickListener uses only the row; the column it is given does not change what
			// happens.
			childTextView.setOnClickListener(new RowOnClickListener(position, i));
			childTextView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					if (kdsOnLongClickListener != null)
						kdsOnLongClickListener.longClick(position);
					return true;
				}
			});
			// 文字颜色
			if (colors != null) {
				childTextView.setTextColor(colors[position][i + 2]);
			}
			// Cleared because a recycled cell may still carry the badge from the second cell.
			childTextView.setBackgroundDrawable(null);
			/** 第二列显示盘口数据 */
			if (i == 1) {
				// The second extra cell, data column 3, is drawn as a rounded colored badge with
				// white text.
				ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(new float[] { mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner }, null, null));
				String suspend = datas[position][ISSUSPEND].toString(); // 该股票状态，1：停牌
				childTextView.setGravity(Gravity.CENTER);

				childTextView.setPadding(0, 0, 0, 0);
				// Suspension replaces the value with the suspend text only on the watchlist page.
				if (suspend.equals("1") && isZXPage) {
					mDrawable.getPaint().setColor(Res.getColor(R.color.hq_zx_background_gray));
					childTextView.setBackgroundDrawable(mDrawable);
					childTextView.setText(Res.getString(R.string.kds_hq_zx_suspend));
					childTextView.setTextColor(Res.getColor(R.color.bg_white));
				} else {
					if (colors != null) {
						// The badge takes the row's color for that column, so it follows the same
						// color as the text would.
						mDrawable.getPaint().setColor(colors[position][i + 2]);
					}

					if (datas[position][i + 2] != null && !datas[position][i + 2].toString().equals("") && !datas[position][i + 2].toString().contains("-") && !datas[position][i + 2].toString().equals("0.00") && !datas[position][i + 2].toString().equals("0.00%")) {
						childTextView.setText(datas[position][i + 2].toString());
					}
					childTextView.setBackgroundDrawable(mDrawable);
					childTextView.setTextColor(Res.getColor(R.color.bg_white));
				}
			}
			/* --列无滚动结束-- */
		}

		return v;
	}

	private class ViewHolder {
		TextView tv_title, tv_sub, tv_sub_R;
		LinearLayout slv_item_ll;
		/** 网格列数与columnCount对应 */
		ViewGroup tagRoot;
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		/** 自选股目前只有一组 */
		return 1;
	}

	@Override
	public int getCountForSection(int section) {
		// Row count is the number of data rows; null data gives an empty list.
		return datas == null ? 0 : datas.length;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent, Bundle sectionHeaderToolBarBundle) {
		// The single section has no visible header, so an empty hidden view is returned.
		View view = new View(context);
		view.setVisibility(View.GONE);
		return view;
	}

	/* 添加点击事件 */
	class RowOnClickListener implements View.OnClickListener {
		int row;
		int column;

		public RowOnClickListener(int row, int column) {
			this.row = row;
			this.column = column;
		}

		@Override
		public void onClick(View v) {
			onCommonItemClick(row);
		}

		/**
		 * The bundle carries the row position and the row's market mark from column 18. The cache
		 * is cleared and refilled with the chosen columns of every row, then the detail screen is
		 * started.
		 */
		private void onCommonItemClick(int position) {
			Bundle bundle = new Bundle();
			bundle.putInt("HQ_POSITION", position);
			bundle.putString("StockType",datas[position][18].toString());
			// An index past the end or a null row ends the click without caching or navigating.
			if (datas.length-1 < position || datas[position] == null)
				return;
			StockCacheInfo.clearCacheList();
			if (isZXPage) {
				StockCacheInfo.saveListToCache(datas, new int[] { 0, 1, POS15, POS16 });
			} else {
				StockCacheInfo.saveListToCache(datas, new int[] { 0, 1, POS16, POS17 });
			}
			Intent intent = new Intent(context, HQStockDataInfoFragmentActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	@Override
	public void currentHeaderFloatView(View currentHeaderFloatView) {

	}

	@Override
	public boolean isHideFloatView() {
		// Returning true tells the list not to show a floating section header.
		return true;
	}
}
