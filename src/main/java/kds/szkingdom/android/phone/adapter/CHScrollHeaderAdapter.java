/*
 * Builds a one-row table header with the first title in a fixed cell and the remaining titles in
 * equal-width cells inside a CHScrollView, and turns clicks on those cells into sort requests.
 * setTitles must come first, because getView sizes its cell arrays from titles and then calls
 * onChangedLanguage and onChangedSkin, which both read the views getView created. Every column
 * shares one pxType counter held by the adapter, so the sort direction keeps cycling across
 * columns instead of restarting per column. The chosen field and direction go to the
 * OnPxChangedListener, if one is set.
 */
package kds.szkingdom.android.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.CHScrollManager;
import com.inqbarna.tablefixheaders.CHScrollView;
import com.fennovik.android.phone.viewcontrol.UserStockViewControl;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

public class CHScrollHeaderAdapter {
	private Context context;
	private String[] titles;
	private TextView tv_firstColumnView;
	private TextView[] tv_textViews;
	/**
	 * Root of the last header built by getView; onChangedSkin skips its background while this is
	 * still null.
	 */
	View v = null;
	private CHScrollManager chScrollManager;
	private int width;
	private int height;

	public CHScrollHeaderAdapter(Context context) {
		this.context = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Display size is read once here; only width is used, to size the header cells in getView.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	/**
	 * When a manager is given, getView hands the header's CHScrollView to it through addHView.
	 */
	public void setTitles(CHScrollManager chScrollManager, String[] titles) {
		this.chScrollManager = chScrollManager;
		this.titles = titles;
	}

	public View getView() {
		v = LayoutInflater.from(context).inflate(
				R.layout.kds_listtitleitem_moveable, null);

		if (chScrollManager != null) {
			chScrollManager.addHView((CHScrollView) v
					.findViewById(R.id.chsv_item_scroll));
		}

		tv_firstColumnView = (TextView)v.findViewById(R.id.tv_list_title_0);
		
		LinearLayout tagRoot = (LinearLayout) v.findViewById(R.id.root);
		
		// Each movable cell is a third of the screen width less 15 px, so a 1080 px wide display
		// gives 345 px cells.
		ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(width/3 - 15, ViewGroup.LayoutParams.MATCH_PARENT);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		// Title 0 goes to the fixed first column, so a titles array of length n gives n-1 movable
		// cells.
		tv_textViews = new TextView[titles.length-1];
		final SVGView[] pxSVGViews = new SVGView[titles.length-1];
		for (int i = 1; i < titles.length; i++) {
			View itemv  = inflater.inflate(R.layout.kds_listtitleitem_head_tv_normal, null);
			itemv.setLayoutParams(mLayoutParams);
			tv_textViews[i-1] = (TextView) itemv.findViewById(R.id.tv_hq_list_head);
			pxSVGViews[i-1] = (SVGView) itemv.findViewById(R.id.simg_sort_type);
			// All listeners share the same pxSVGViews array, so any click can hide the other
			// columns' arrows; column i maps to array slot i-1.
			itemv.setOnClickListener(new ColumnOnClickListener(0, i, pxSVGViews));
			tagRoot.addView(itemv);
		}
		
		onChangedLanguage();
		onChangedSkin();

		return v;
	}
	
	class ColumnOnClickListener implements View.OnClickListener {

		int row;
		int column;
		private SVGView[] svg_sorts;

		public ColumnOnClickListener(int row, int column, SVGView[] sortSVGView) {
			this.row = row;
			this.column = column;
			this.svg_sorts = sortSVGView;
		}

		@Override
		public void onClick(View view) {
			// column runs from 1 to titles.length-1, so getPXTitleFields must have an entry at
			// each of those indexes.
			pxField = UserStockViewControl.getPXTitleFields()[column];
			updatePxType();
			// Only the clicked column's arrow is redrawn and every other arrow is hidden, so at
			// most one column shows a sort arrow.
			for (int i = 0; i < svg_sorts.length; i++) {
				if (i == column-1) {
					updatePxTypeUi(svg_sorts[i]);
				} else {
					svg_sorts[i].setVisibility(View.GONE);
				}
			}
			if (mOnPxChangedListener != null) {
				mOnPxChangedListener.onPxChanged(pxField, pxType);
			}
		}
		
		// cycles the sort type: 1 -> 0 -> -1 -> 1
		private void updatePxType() {
			// pxType starts at -1, so the first click on any column gives 1, the second 0 and the
			// third -1 again.
			if (pxType == 0) {
				pxType = -1;
			} else if (pxType == 1) {
				pxType = 0;
			} else {
				pxType = 1;
			}
		}
		
		private void updatePxTypeUi(SVGView svg_sort) {
			if (svg_sort != null) {
				// 0 shows the top icon, 1 the bottom icon, and -1 hides the arrow.
				if (pxType == 0) {
					svg_sort.setSVGRenderer(SVGManager.getSVGParserRenderer(context, "kds_sort_type_top"), null);
					svg_sort.setVisibility(View.VISIBLE);
				} else if (pxType == 1) {
					svg_sort.setSVGRenderer(SVGManager.getSVGParserRenderer(context, "kds_sort_type_bottom"), null);
					svg_sort.setVisibility(View.VISIBLE);
				}else {
					svg_sort.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Must run after getView because it writes into the text views getView created; titles needs
	 * at least as many entries as when getView ran.
	 */
	public void onChangedLanguage() {
		tv_firstColumnView.setText(titles[0]);
		for (int i = 0; i < tv_textViews.length; i++) {
			tv_textViews[i].setText(titles[i + 1]);
		}
	}

	public void onChangedSkin() {
		if (v != null) {
			v.setBackgroundColor(SkinManager.getColor("ShiChangTopBgColor"));
		}
		if(tv_firstColumnView != null){
			tv_firstColumnView.setTextColor(SkinManager
					.getColor("ShiChangTopTextColor"));
		}		
		// This loop reads tv_textViews, so the method must follow getView.
		for (int i = 0; i < tv_textViews.length; i++) {
			tv_textViews[i].setTextColor(SkinManager
					.getColor("ShiChangTopTextColor"));
		}
	}
	
	/**
	 * Receives the getPXTitleFields entry for the clicked column and the new pxType, which is 1, 0
	 * or -1.
	 */
	public interface OnPxChangedListener {
		public void onPxChanged(int pxFiled, int pxType);
	}
	
	private OnPxChangedListener mOnPxChangedListener;
	public void setOnPxChangedListener(OnPxChangedListener onPxChangedListener) {
		this.mOnPxChangedListener = onPxChangedListener;
	}
	/**
	 * Sort state shared by every column; pxField changes only on a click.
	 */
	private int pxField = 0, pxType = -1;
}
