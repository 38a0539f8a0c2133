/*
 * Feeds a fixed-header table from a title array and a 2-D data array of T, which must be String
 * for the casts below. Row -1 is the header, showing titles[column + 1]. Column -1 is the fixed
 * left column, showing name, code and a market badge. Other cells show table[row][column + 2].
 * Clicking a header cell cycles the sort type, redraws so only that cell shows an arrow, and
 * reports the field and type to OnPxChangedListener. Clicking a body cell opens one of three
 * detail screens, chosen by isZXpage.
 */
package kds.szkingdom.android.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.android.phone.viewcontrol.UserStockViewControl;
import com.fennovik.common.android.base.Res;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import kds.szkingdom.android.phone.geguqiquan.KdsGgqqDetailsActivity;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

public class MatrixTableAdapter<T> extends BaseTableAdapter {

	/**
	 * Corner radius in pixels for the rounded badge drawables built in getView.
	 */
	private int mCorner = 2;
	private LayoutInflater inflater;
	/**
	 * Selects the click target and the column-1 style: 0 gives the common screen with a badge, 1
	 * the HQ screen, and 2 the options detail screen.
	 */
	public int isZXpage;
	private String codeMark;
	private String[] SurplusDays;
	private String[] ExpireDate;
	private int index;

	public MatrixTableAdapter(Context context) {
		this(context, null);
	}

	public MatrixTableAdapter(Context context, T[] titles) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		setTitles(titles);
	}

	private final Context context;
	private T[] titles;
	private T[][] table;
	private int[][] colors;

	public void setTitles(T[] tits) {
		titles = tits;
	}

	public void setDatas(T[][] datas) {
		table = datas;
	}

	public void setDataColors(int[][] datasColor) {
		colors = datasColor;
	}

	@Override

	public int getRowCount() {
		// Without titles, the first data row is not counted, so a 10-row table with no titles
		// gives 9 rows. With titles, all 10 rows are counted.
		return table == null ? 0 : ((titles != null && titles.length > 0) ? table.length : table.length - 1);
	}

	@Override
	public int getColumnCount() {
		// titles[0] belongs to the fixed column, so 8 titles give 7 scrollable columns. Without
		// titles, table[0] must exist to size the columns.
		return (titles != null && titles.length > 0) ? titles.length - 1 : (table[0].length - 1);
	}

	@Override
	public View getView(final int row, final int column, View convertView, ViewGroup parent) {

		// Only the holder that matches view_type is assigned. The other one stays null and is
		// never touched for that cell.
		ViewHolder viewholder = null;
		TvHolder titleholder = null;
		int view_type = getItemViewType(row, column);
		if (convertView == null) {

			if (view_type == ADAPTER_VIEW_TYPE_CORNER) {
				titleholder = new TvHolder();
				convertView = inflater.inflate(R.layout.hq_tfh_head_tv_normal, parent, false);
				titleholder.tv_textView = (TextView) convertView.findViewById(R.id.tv_hq_list_head);
				titleholder.pxSVGView = (SVGView) convertView.findViewById(R.id.simg_sort_type);
				// The corner background is set both on inflate and on rebind, so a skin change
				// also reaches recycled headers.
				convertView.setBackgroundColor(SkinManager.getColor("ShiChangTopBgColor"));
				convertView.setTag(titleholder);
			} else if (view_type == ADAPTER_VIEW_TYPE_LEVELTW) {
				viewholder = new ViewHolder();
				convertView = inflater.inflate(R.layout.hq_slv_item_ll_2rows, parent, false);
				viewholder.tv_sub_R = (TextView) convertView.findViewById(R.id.tv_list_item_row2_hgt);
				viewholder.tv_title = (TextView) convertView.findViewById(R.id.tv_list_item_row1);
				viewholder.tv_sub = (TextView) convertView.findViewById(R.id.tv_list_item_row2);
				convertView.setTag(viewholder);
			} else if (view_type == ADAPTER_VIEW_TYPE_NORMAL) {
				titleholder = new TvHolder();
				convertView = inflater.inflate(R.layout.hq_fth_move_content_tv, parent, false);
				titleholder.tv_textView = (TextView) convertView.findViewById(R.id.tv_fth_move_content);
				// The inflated defaults are saved once so that the column-1 styling below can be
				// undone when the view is recycled into another column.
				titleholder.defaultGravity = titleholder.tv_textView.getGravity();
				titleholder.defaultPadding = new int[] { titleholder.tv_textView.getPaddingLeft(),
						titleholder.tv_textView.getPaddingTop(), titleholder.tv_textView.getPaddingRight(),
						titleholder.tv_textView.getPaddingBottom() };
				titleholder.defaultTextColors = titleholder.tv_textView.getTextColors();
				convertView.setTag(titleholder);
			}
		} else {
			if (view_type == ADAPTER_VIEW_TYPE_CORNER) {
				titleholder = (TvHolder) convertView.getTag();
				convertView.setBackgroundColor(SkinManager.getColor("ShiChangTopBgColor"));
			} else if (view_type == ADAPTER_VIEW_TYPE_LEVELTW) {
				viewholder = (ViewHolder) convertView.getTag();
			} else {
				titleholder = (TvHolder) convertView.getTag();
			}
		}

		if (view_type == ADAPTER_VIEW_TYPE_CORNER) {
			titleholder.tv_textView.setText(titles[column + 1].toString());
			titleholder.tv_textView.setTextColor(SkinManager.getColor("ShiChangTopTextColor"));
			// 显示排序箭头
			if (checkColumn != -1 && checkRow == row && checkColumn == column) {
				updatePxTypeUi(titleholder.pxSVGView);
			} else {
				titleholder.pxSVGView.setVisibility(View.GONE);
			}
		} else if (view_type == ADAPTER_VIEW_TYPE_LEVELTW) {
			// Removes U+3000 ideographic spaces and then trims, so padded names line up.
			viewholder.tv_title.setText(table[row][0].toString().replaceAll("　", "").trim());
			viewholder.tv_sub.setText((String) table[row][1]);
			viewholder.tv_title.setTextColor(SkinManager.getColor("hypaintColor"));
			viewholder.tv_sub.setTextColor(SkinManager.getColor("hypaintColor"));

			// Eight radii, one x and one y for each of the four corners, all equal to mCorner.
			ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(new float[] { mCorner, mCorner, mCorner,
					mCorner, mCorner, mCorner, mCorner, mCorner }, null, null));
			// Index 18 holds the market mark. HK and HGT share one badge colour and R uses
			// another; any other value or an empty mark hides the badge.
			codeMark = (String) table[row][18];
			if (!StringUtils.isEmpty(codeMark)) {
				if (codeMark.equals("HK")) {
					viewholder.tv_sub_R.setVisibility(View.VISIBLE);
					viewholder.tv_sub_R.setText("HK");
					mDrawable.getPaint().setColor(SkinManager.getColor("HqHKMarkColor"));
					viewholder.tv_sub_R.setBackgroundDrawable(mDrawable);
				} else if (codeMark.equals("HGT")) {
					viewholder.tv_sub_R.setVisibility(View.VISIBLE);
					viewholder.tv_sub_R.setText("HGT");
					mDrawable.getPaint().setColor(SkinManager.getColor("HqHKMarkColor"));
					viewholder.tv_sub_R.setBackgroundDrawable(mDrawable);
				} else if (codeMark.equals("R")) {

					viewholder.tv_sub_R.setVisibility(View.VISIBLE);
					viewholder.tv_sub_R.setText("R");
					mDrawable.getPaint().setColor(SkinManager.getColor("HqRZRQMarkColor"));
					viewholder.tv_sub_R.setBackgroundDrawable(mDrawable);
				} else {
					viewholder.tv_sub_R.setVisibility(View.GONE);
				}
			} else {
				viewholder.tv_sub_R.setVisibility(View.GONE);
			}

		} else {
			// For example, body column 0 shows table[row][2], and column 1 shows table[row][3].
			titleholder.tv_textView.setText(table[row][column + 2].toString());

			if (colors != null) {
				titleholder.tv_textView.setTextColor(colors[row][column + 2]);
			} else {
				titleholder.tv_textView.setTextColor(titleholder.defaultTextColors);
			}

			// Restores the defaults saved at inflate, because this view may last have been a
			// column-1 cell with a badge, centring and no padding.
			titleholder.tv_textView.setBackgroundDrawable(null);
			titleholder.tv_textView.setGravity(titleholder.defaultGravity);
			titleholder.tv_textView.setPadding(titleholder.defaultPadding[0], titleholder.defaultPadding[1],
					titleholder.defaultPadding[2], titleholder.defaultPadding[3]);

			// Index 17 is the trading-state flag. A value of "1" replaces the cell with a grey
			// badge holding the suspend string in white.
			if (column == 1) { // 设置背景，暂停交易
				ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(new float[] { mCorner, mCorner, mCorner,
						mCorner, mCorner, mCorner, mCorner, mCorner }, null, null));
				String tingpaistate = "";
				if (table[row][17] != null) {
					tingpaistate = table[row][17].toString();
				}
				titleholder.tv_textView.setGravity(Gravity.CENTER);
				titleholder.tv_textView.setPadding(0, 0, 0, 0);
				if (tingpaistate.equals("1")) {
					mDrawable.getPaint().setColor(Res.getColor(R.color.hq_zx_background_gray));
					titleholder.tv_textView.setBackgroundDrawable(mDrawable);
					titleholder.tv_textView.setText(Res.getString(R.string.kds_hq_zx_suspend));
					titleholder.tv_textView.setTextColor(Res.getColor(R.color.bg_white));
				} else {
					// Otherwise the badge takes the cell's own colour. It is attached, with white
					// text, only when isZXpage is 0; pages 1 and 2 show plain coloured, centred
					// text.
					if (colors != null) {
						mDrawable.getPaint().setColor(colors[row][column + 2]);
					}
					if (table[row][column + 2] != null && !table[row][column + 2].toString().equals("")
							&& !table[row][column + 2].toString().contains("-")
							&& !table[row][column + 2].toString().equals("0.00")
							&& !table[row][column + 2].toString().equals("0.00%")) {
						titleholder.tv_textView.setText(table[row][column + 2].toString());
					}
					if (isZXpage == 0) {
						titleholder.tv_textView.setBackgroundDrawable(mDrawable);
						titleholder.tv_textView.setTextColor(Res.getColor(R.color.bg_white));
					}

				}
			}
		}

		// This test fails only for the top-left corner (-1, -1), so every other cell gets click
		// and long-press handlers. kdsOnLongClickListener has to be set before any long press.
		if (row != -1 || column != -1) {
			convertView.setOnClickListener(new RowOnClickListener(row, column));
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					kdsOnLongClickListener.longClick();
					return true;
				}
			});
		}

		return convertView;
	}

	/**
	 * Captures the cell's row and column at bind time, so the click acts on the cell shown when it
	 * was bound.
	 */
	class RowOnClickListener implements View.OnClickListener {
		int row;
		int column;

		public RowOnClickListener(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public void onClick(View v) {
			int view_type = getItemViewType(row, column);
			if (view_type != ADAPTER_VIEW_TYPE_CORNER) {
				// Body cells dispatch on isZXpage. Values other than 0, 1 or 2 make the click do
				// nothing.
				if (isZXpage == 0)
					onCommonItemClick(row);
				else if (isZXpage == 1)
					onCommonHQItemClick(row);
				else if (isZXpage == 2)
					onCommonGGQQTItemClick(row);
			} else if (row != -1 || column != -1) {
				// The sort field comes from the same index as the title shown, column + 1.
				pxField = UserStockViewControl.getPXTitleFields()[column + 1];
				// The sort type advances from its current value even when a different column is
				// clicked, rather than starting over.
				if (column != -1) {
					updatePxType();/* 更新排序类型 */
					checkRow = row;
					checkColumn = column;
					MatrixTableAdapter.this.notifyDataSetChanged();
					if (mOnPxChangedListener != null) {
						mOnPxChangedListener.onPxChanged(pxField, pxType);
					}
				}
			}
		}
	}

	/**
	 * Passes the row position and its market mark, then caches the whole table with columns 0, 1,
	 * 15 and 16 kept. The HQ variant below keeps 16 and 17 instead.
	 */
	private void onCommonItemClick(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("HQ_POSITION", position);
		bundle.putString("StockType", table[position][18].toString());

		// Positions past the table's last row are ignored, as in the HQ variant.
		if (table.length - 1 < position || table[position] == null) {
			return;
		} else {
			StockCacheInfo.clearCacheList();
			StockCacheInfo.saveListToCache((String[][]) table, new int[] { 0, 1, 15, 16 });
			Intent intent = new Intent(context, HQStockDataInfoFragmentActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	private void onCommonHQItemClick(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("HQ_POSITION", position);
		bundle.putString("StockType", table[position][18].toString());
		if (table.length - 1 < position || table[position] == null) {
			return;
		} else {
			StockCacheInfo.clearCacheList();
			StockCacheInfo.saveListToCache((String[][]) table, new int[] { 0, 1, 16, 17 });
			Intent intent = new Intent(context, HQStockDataInfoFragmentActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Passes name, code, price and change from columns 0 to 3 and the market id from column 13.
	 * setExpireDate and setSurplusDays must have been called first, since index is taken from
	 * ExpireDate.length.
	 */
	private void onCommonGGQQTItemClick(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("HQ_POSITION", position);
		bundle.putString("STOCKCODE", table[position][1].toString());
		bundle.putString("STOCKNAME", table[position][0].toString());
		bundle.putString("STOCKPRICE", table[position][2].toString());
		bundle.putString("STOCKZDF", table[position][3].toString());
		bundle.putInt("marketID", NumberUtils.toInt(table[position][13].toString()));
		index = ExpireDate.length;
		bundle.putInt("index", index);
		bundle.putStringArray("ExpireDate", ExpireDate);
		bundle.putStringArray("SurplusDays", SurplusDays);
		if (table.length - 1 < position || table[position] == null) {
			return;
		} else {
			Intent intent = new Intent(context, KdsGgqqDetailsActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Sort state: pxField is the field id and pxType is -1 for unsorted, 0 for the top arrow and 1
	 * for the bottom arrow. checkRow and checkColumn mark the header cell that carries the arrow,
	 * with -1 meaning none.
	 */
	private int pxField = 0;
	private int pxType = -1;
	private int checkRow = -1;
	private int checkColumn = -1;

	public interface OnPxChangedListener {
		void onPxChanged(int field, int type);
	}

	public interface KdsOnLongClickListener {
		void longClick();
	}

	private OnPxChangedListener mOnPxChangedListener;
	private KdsOnLongClickListener kdsOnLongClickListener;

	public void setOnPxChangedListener(OnPxChangedListener listener) {
		mOnPxChangedListener = listener;
	}

	public void setKdsOnLongClickListener(KdsOnLongClickListener listener) {
		kdsOnLongClickListener = listener;
	}

	/**
	 * Sets the starting sort without redrawing or notifying. checkColumn stays -1, so no arrow
	 * shows until a header is clicked.
	 */
	public void initPxData(int field, int type) {
		pxField = field;
		pxType = type;
	}

	// 排序类型循环切换：0 -> -1 -> 1 -> 0
	private void updatePxType() {
		if (pxType == 0) {
			pxType = -1;
		} else if (pxType == 1) {
			pxType = 0;
		} else {
			pxType = 1;
		}
	}

	/**
	 * pxType 0 shows the top icon and 1 shows the bottom icon; any other value hides the view. A
	 * null view is ignored.
	 */
	private void updatePxTypeUi(SVGView svg_sort) {
		if (svg_sort != null) {
			if (pxType == 0) {
				svg_sort.setSVGRenderer(SVGManager.getSVGParserRenderer(context, "kds_sort_type_top"), null);
				svg_sort.setVisibility(View.VISIBLE);
			} else if (pxType == 1) {
				svg_sort.setSVGRenderer(SVGManager.getSVGParserRenderer(context, "kds_sort_type_bottom"), null);
				svg_sort.setVisibility(View.VISIBLE);
			} else {
				svg_sort.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getHeight(int row) {
		// The header row (-1) uses the title height and every other row uses the item height. All
		// columns share one width.
		return (row == -1 ? context.getResources().getDimensionPixelSize(R.dimen.list_title_minheight) : context
				.getResources().getDimensionPixelSize(R.dimen.list_item_minheight));

	}

	@Override
	public int getWidth(int column) {
		return context.getResources().getDimensionPixelSize(R.dimen.hq_list_item_width_column1);
	}

	@Override
	public int getItemViewType(int row, int column) {
		// 头
		if (row == -1) {
			return ADAPTER_VIEW_TYPE_CORNER;
		} else if (column == -1) {
			// 2级
			return ADAPTER_VIEW_TYPE_LEVELTW;

		} else { // 正文
			return ADAPTER_VIEW_TYPE_NORMAL;
		}
	}

	/**
	 * These three values match getViewTypeCount, which returns 3. A recycled view is only reused
	 * for a cell of the same type, so each tag cast is safe.
	 */
	private static final int ADAPTER_VIEW_TYPE_CORNER = 0;
	private static final int ADAPTER_VIEW_TYPE_LEVELTW = 1;
	private static final int ADAPTER_VIEW_TYPE_NORMAL = 2;

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	public void setSurplusDays(String[] SurplusDays) {
		this.SurplusDays = SurplusDays;
	}

	public void setExpireDate(String[] ExpireDate) {
		this.ExpireDate = ExpireDate;
	}

	public void setIsZXpage(int flag) {
		this.isZXpage = flag;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_sub;
		TextView tv_sub_R;
	}

	/**
	 * The default gravity, padding and colours are filled only for normal cells. Corner holders
	 * leave them unset and never read them.
	 */
	private class TvHolder {
		TextView tv_textView;
		SVGView pxSVGView;
		int defaultGravity;
		int[] defaultPadding;
		ColorStateList defaultTextColors;
	}

}
