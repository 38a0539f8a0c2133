/*
 * Supplies the pieces a ScrollListView needs to draw a table whose first two data columns stay
 * fixed while the rest scroll sideways, with a matching header row. The holder from getViewHolder
 * has showDataLen slots. createListItemFixView fills slots 0 and 1, createListItemMoveView fills
 * slots 2 onward, and setListViewData rewrites all of them. The header is split the same way:
 * title 0 goes in the fixed part and the other titles get clickable cells whose sort arrows depend
 * on isSortable and titlesClickIdxs. Listeners passed to the constructor are attached only when
 * they are non-null.
 */
package kds.szkingdom.android.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovik.android.phone.widget.ScrollListView;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

public class HQMyfootprintSLVAdapter extends ScrollListView.ScrollListViewAdapter<HQMyfootprintSLVAdapter.MyViewHolder>{


	/**
	 * Arrow icon in the second movable header cell; it is set only by createHeaderMoveView, and
	 * setRightArrowVisible depends on it.
	 */
	private SVGView svg_right_arrows;
	private LayoutInflater layoutInflater;
	private int beginRowNo;
	private String[][] datas;
	private String[] titles;
	/**
	 * Holds one entry per title index; a 0 hides that header column's sort arrow, and a null array
	 * hides all of them.
	 */
	private int[] titlesClickIdxs;
	private int[][] colors;
	private short marketId;
	private Activity mActivity;
	private Context context;
	private AdapterView.OnItemClickListener onItemClickListener = null;
	private AbsListView.OnScrollListener onScrollListener = null;
	private View.OnCreateContextMenuListener onCreateContextMenuListener = null;
	private View.OnClickListener onClickListener = null;
	private int mCorner = 5;
	private int showDataLen;
	private boolean isSortable;
	private boolean flag;
	
	public HQMyfootprintSLVAdapter(Activity context, String[] titles,int[] titlesClickIdxs, 
			String [][] datas, int [][] colors, 
			int showDataLen, boolean isSortable,
			AdapterView.OnItemClickListener onItemClickListener, AbsListView.OnScrollListener viewScroll,
			View.OnCreateContextMenuListener contextListener,
			View.OnClickListener onClickListener, boolean flag) {
		super();
		this.mActivity=context;
		// setActivity is called here and again in every setDatas.
		setActivity(this.mActivity);//设置Activity
		this.context = mActivity;
		this.onItemClickListener = onItemClickListener;
		this.onScrollListener = viewScroll;
		this.onCreateContextMenuListener = contextListener;
		this.onClickListener = onClickListener;
		layoutInflater = LayoutInflater.from(this.context);
		setTitles(titles);
		this.titlesClickIdxs = titlesClickIdxs;
		setDatas(datas, colors,1);
		this.showDataLen = showDataLen;
		this.isSortable = isSortable;
		this.flag = flag;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}
	
	public String[] getTitles() {
		return this.titles;
	}

	/**
	 * Replaces the row and colour tables together; both need the same row count and at least
	 * showDataLen columns per row, since cells are read by the same position.
	 */
	public void setDatas(String[][] szDatas, int[][] mcolors, int beginrows) {
		this.beginRowNo = beginrows;
		this.datas = szDatas;
		this.colors = mcolors;
		super.setActivity(mActivity);//设置Activity
	}

	public int getCount() {
		return datas == null ? 0 : datas.length;
	}

	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		// Item ids are positions; getItem returns no row object.
		return position;
	}
	
	/**
	 * tvs has one slot per shown column; tv_hgt_tag holds an extra label in the fixed part that
	 * setListViewData does not touch.
	 */
	protected class MyViewHolder extends ScrollListView.ViewHolder {
		TextView[] tvs;
		TextView tv_hgt_tag;
	}


	/*************start 重写ScrollListView*******************/

	@Override
	protected void setListViewData(int position, MyViewHolder holder) {
		for (int i = 0; i < showDataLen; i++) {
			if (i == 0) {
				// Column 0 has full-width spaces removed and is then trimmed, matching how
				// createListItemFixView sets it.
				holder.tvs[i].setText(datas[position][i].toString()
						.replaceAll("　", "").trim());
				holder.tvs[i].setTextColor(SkinManager.getColor("hypaintColor"));
			}else{
				holder.tvs[i].setText(datas[position][i]);
				holder.tvs[i].setTextColor(SkinManager.getColor("hypaintColor"));
			}
			// From column 2 on, the skin colour set above is replaced by the per-cell colour from
			// colors, so only columns 0 and 1 keep hypaintColor.
			if (i >= 2) {
				holder.tvs[i].setTextColor(colors[position][i]);
			}
		}		
	}

	@Override
	protected ViewGroup createListItemLayout() {
		ViewGroup ll_item;
		ll_item = (ViewGroup)layoutInflater.inflate(R.layout.hq_slv_item_ll, null);
	
		return ll_item;
	}

	@Override
	protected View createListItemFixView(int position, MyViewHolder holder) {
		// The throwaway LinearLayout only acts as parent during inflation so the item's
		// LayoutParams are resolved; attachToRoot is false, so the item is not added to it.
		LinearLayout ll = new LinearLayout(context);
		LinearLayout ll_listitem_fix = (LinearLayout)layoutInflater.inflate(R.layout.hq_slv_item_ll_2rows, ll,false);
		
		LinearLayout slv_item_ll = (LinearLayout)ll_listitem_fix.findViewById(R.id.slv_item_ll);
		slv_item_ll.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
		
		TextView tv_list_item_row1 = (TextView)ll_listitem_fix.findViewById(R.id.tv_list_item_row1);
		tv_list_item_row1.setText(datas[position][0].toString().replaceAll("　", "").trim());
		tv_list_item_row1.setTextColor(SkinManager.getColor("hypaintColor"));
		holder.tvs[0] = tv_list_item_row1;
		
		TextView tv_list_item_row2 = (TextView)ll_listitem_fix.findViewById(R.id.tv_list_item_row2);
		tv_list_item_row2.setText(datas[position][1]);
		tv_list_item_row2.setTextColor(SkinManager.getColor("hypaintColor"));
		holder.tvs[1] = tv_list_item_row2;

		TextView tv_list_item_row2_hgt = (TextView)ll_listitem_fix.findViewById(R.id.tv_list_item_row2_hgt);
		holder.tv_hgt_tag = tv_list_item_row2_hgt;
		
		return ll_listitem_fix;
	}

	@Override
	protected View createListItemMoveView(int position, MyViewHolder holder) {
		LinearLayout ll_listitem_move;
		ll_listitem_move = (LinearLayout)layoutInflater.inflate(R.layout.hq_slv_item_ll_1rows, null);
		// Adds one text view per scrolling column, starting at 2 because columns 0 and 1 live in
		// the fixed part; a showDataLen of 2 or less leaves this part empty.
		for (int i = 2; i < showDataLen; i++) {
			TextView tv = (TextView)layoutInflater.inflate(R.layout.hq_slv_item_tv, ll_listitem_move,false);
			ll_listitem_move.addView(tv);
			tv.setText(datas[position][i]);
			tv.setTextColor(colors[position][i]);
			holder.tvs[i] = tv;
		}	
		return ll_listitem_move;
	}

	@Override
	protected ViewGroup createHeaderLayout() {
		ViewGroup ll_title;
		ll_title = (ViewGroup)layoutInflater.inflate(R.layout.hq_slv_head_ll, null);
		
		return ll_title;
	}

	@Override
	protected View createHeaderFixView() {
		// createHeaderLayout is called here only to give the inflater a parent for LayoutParams;
		// that layout is not returned.
		LinearLayout ll_title_fix = (LinearLayout)layoutInflater.inflate(R.layout.hq_slv_head_ll_fix,createHeaderLayout(), false);
		ll_title_fix.setBackgroundColor(SkinManager.getColor("ShiChangTopBgColor"));
		RelativeLayout rl_head_fix = (RelativeLayout)layoutInflater.inflate(R.layout.hq_slv_head_tv_column1, ll_title_fix,false);
		TextView tv_head_fix = (TextView)rl_head_fix.findViewById(R.id.tv_hq_slv_head_column1);
		tv_head_fix.setText(titles[0]);
		tv_head_fix.setTextColor(SkinManager.getColor("ShiChangTopTextColor"));
		ll_title_fix.addView(rl_head_fix);
	
		return ll_title_fix;
	}

	@Override
	protected View createHeaderMoveView() {
		LinearLayout ll_title_move;
		ll_title_move = (LinearLayout)layoutInflater.inflate(R.layout.hq_slv_head_ll, null);
		// Title 0 is in the fixed header, so a titles array of length n gives n-1 movable header
		// cells.
		for (int i = 1; i < titles.length; i++) {
			LinearLayout ll = (LinearLayout)layoutInflater.inflate(R.layout.hq_slv_head_tv_normal, ll_title_move, false);
			ll.setBackgroundColor(SkinManager.getColor("ShiChangTopBgColor"));
			ll_title_move.addView(ll);
			
			TextView tv = (TextView)ll.findViewById(R.id.tv_hq_list_head);
			tv.setText(titles[i]);
			tv.setTextColor(SkinManager.getColor("ShiChangTopTextColor"));
			
			// Each cell's id is its title index, so the shared onClickListener can tell the
			// columns apart by view id.
			ll.setId(i);
			ll.setFocusable(true);
			ll.setOnClickListener(onClickListener);
			
			// Either check can hide the sort arrow: the first for the whole table when isSortable
			// is false, the second for this column from titlesClickIdxs.
			setSortArrowState(ll);
			setSortArrowState(ll,i);
			
			// Only the second movable header cell shows the right-arrow icon; with fewer than
			// three titles svg_right_arrows stays unset.
			if(i == 2){
				svg_right_arrows = (SVGView)ll.findViewById(R.id.simg_right_arrows);
				svg_right_arrows.setSVGRenderer(SVGManager.getSVGParserRenderer(mActivity, "kds_hq_svg_right_arrows"), null);
				svg_right_arrows.setVisibility(View.VISIBLE);
			}
		}
		
		return ll_title_move;
	}

	@Override
	protected ListView createListView() {
		// As in createListItemFixView, the LinearLayout only serves as a parent for LayoutParams
		// during inflation.
		ListView lv_hq = null;
		LinearLayout ll = new LinearLayout(context);
		lv_hq = (ListView)layoutInflater.inflate(R.layout.hq_slv_listview, ll, false);
		if (onItemClickListener != null) {
			lv_hq.setOnItemClickListener(onItemClickListener);
		}
		if (onScrollListener != null) {
			lv_hq.setOnScrollListener(onScrollListener);
		}
		if (onCreateContextMenuListener != null) {
			lv_hq.setOnCreateContextMenuListener(onCreateContextMenuListener);
		}	
		
		return lv_hq;
	}

	@Override
	protected MyViewHolder getViewHolder(int position) {
		MyViewHolder holder = new MyViewHolder();
		// Sized to showDataLen so the fix and move views can fill slots 0 to showDataLen-1.
		holder.tvs = new TextView[showDataLen];
		
		return holder;
	}

	@Override
	protected void setRightArrowVisible(boolean visible) {
		// Needs createHeaderMoveView to have set svg_right_arrows first.
		if(visible){
			svg_right_arrows.setVisibility(View.VISIBLE);
		}else{
			svg_right_arrows.setVisibility(View.GONE);
		}
	}

	private void setSortArrowState(View ll) {
		if (!isSortable) {
			SVGView simg_sort_type = (SVGView)ll.findViewById(R.id.simg_sort_type);
			simg_sort_type.setVisibility(View.GONE);
		}
	}

	private void setSortArrowState(View ll, int i) {
		// titlesClickIdxs is indexed by title index starting at 1, so it needs at least
		// titles.length entries.
		if (null ==titlesClickIdxs ||titlesClickIdxs[i] == 0) {
			SVGView simg_sort_type = (SVGView)ll.findViewById(R.id.simg_sort_type);
			simg_sort_type.setVisibility(View.GONE);
		}
	}

}
