/*
 * Lays out a fixed grid of shortcut cells whose row and column counts come from an integer array
 * resource. All cells are inflated in the constructor, and initData later fills one cell and wires
 * its icon to the item listeners. onMeasure computes each cell's position into wlpArr, and
 * onLayout only reads those stored positions, so layout depends on a prior measure pass.
 */
package kds.szkingdom.homepage.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovik.common.android.base.Res;
import com.fennovik.framework.view.WsLayoutParams;
import com.fennovik.homepage.android.phone.R;
import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;
import com.zhy.autolayout.utils.AutoUtils;

import kds.szkingdom.homepage.android.util.ItemInfo;

public class KdsHomeItemView extends ViewGroup {

	private final int intervalSpace = 25;
	private final int toTopSpace = 30;

	/**
	 * hCount is element 0 of the resource array and lCount is element 1, so the grid holds hCount
	 * * lCount cells.
	 */
	private final int hCount ; // 行
	private final int lCount ; // 列
	private View[] itemView;
	private TextView[] itemTextView;
	private SVGView[] itemImageView;
	/**
	 * Each cell's rectangle, filled by onMeasure and indexed by child position.
	 */
	private WsLayoutParams[] wlpArr;

	private Context mContext;
	private LayoutInflater lif;
	
	public KdsHomeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		lif = LayoutInflater.from(context);
		int[] shortcutHlCount = Res.getIngegerArray(R.array.hp_shortcut_hcount_lcount);
		hCount = shortcutHlCount[0];
		lCount = shortcutHlCount[1];
		wlpArr = new WsLayoutParams[hCount * lCount];
		itemView = new View[hCount * lCount];
		itemTextView = new TextView[hCount * lCount];
		itemImageView = new SVGView[hCount * lCount];

		// Inflating with a null parent and then adding the view makes every cell a direct child,
		// so child index i matches array index i.
		for (int i = 0; i < hCount * lCount; i++) {
			itemView[i] = lif.inflate(R.layout.kds_homepage_shortcut_item, null);
			addView(itemView[i]);
		}
	}

	public KdsHomeItemView(Context context) {
		this(context, null);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(View view, int position);
	}

	/**
	 * position must be below hCount * lCount, or the array access throws. Until this runs for a
	 * position, that cell shows its inflated defaults and ignores clicks.
	 */
	public void initData(int position, ItemInfo item) {
		itemTextView[position] = (TextView) itemView[position].findViewById(R.id.tv_item);
		itemImageView[position] = (SVGView) itemView[position].findViewById(R.id.img_homeitem);

		itemTextView[position].setVisibility(View.VISIBLE);
		itemTextView[position].setText(item.title);		
		itemTextView[position].setTextColor(Res.getColor(R.color.hp_color_shortcut_lable));
		SVGParserRenderer mSvg = SvgRes1.getSVGParserRenderer(mContext, item.svg_content);
		itemImageView[position].setSVGRenderer(mSvg, null);
		
		// The item rides on the text view's tag, while the click listeners sit on the icon, so
		// only taps on the icon reach the callbacks.
		itemTextView[position].setTag(item);
		
		// 添加监听
		itemImageView[position].setOnClickListener(new ItemClickListener(position));
		itemImageView[position].setOnLongClickListener(new ItemLongClickListener(position));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cCount = getChildCount();
		for (int i = 0; i < cCount; i++) {
			View view = getChildAt(i);
			// A child added beyond the grid size, or a layout before any measure, would find no
			// entry here.
			WsLayoutParams lp = wlpArr[i];
			view.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Cell size comes from dividing the given size, so an unbounded dimension leaves no size
		// to divide and is rejected.
		if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException("Dockbar cannot have UNSPECIFIED dimensions");
		}

		// For example, 1080 px wide with lCount 4 gives 270 px columns. Integer division drops any
		// remainder, so the last column can end short of the right edge.
		final int childWidth = widthSize / lCount;
		final int childHeight = heightSize / hCount;
		final int cCount = getChildCount();

		for (int i = 0; i < cCount; i++) {
			View view = getChildAt(i);
			view.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));

			WsLayoutParams lp = new WsLayoutParams();
			// Children fill row by row. With lCount 4, child 5 gets column 1 and row 1, so x is
			// 270 and y is one row height plus one scaled gap, plus the scaled top margin.
			int ccx = i % lCount;
			int ccy = i / lCount;

			lp.width = childWidth;
			// Row spacing uses each child's own measured height, so the grid stays even only while
			// all cells measure the same height.
			lp.height = view.getMeasuredHeight();
			lp.x = ccx * lp.width + 0;
			lp.y = ccy * (lp.height + AutoUtils.getPercentHeightSize(intervalSpace)) + AutoUtils.getPercentHeightSize(toTopSpace);
			wlpArr[i] = lp;
		}

		// This overrides the size set by super.onMeasure, so the view always takes the full given
		// width and height.
		setMeasuredDimension(widthSize, heightSize);
	}

	private OnItemClickListener mOnItemClickListener = null;

	private OnItemLongClickListener mOnItemLongClickListener = null;

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
		this.mOnItemLongClickListener = mOnItemLongClickListener;
	}

	class ItemClickListener implements OnClickListener {

		private int itemIndex;

		public ItemClickListener(int itemIndex) {
			this.itemIndex = itemIndex;
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(v, itemIndex);
			}
		}
	}

	class ItemLongClickListener implements OnLongClickListener {
		private int itemIndex;

		public ItemLongClickListener(int itemIndex) {
			this.itemIndex = itemIndex;
		}

		@Override
		public boolean onLongClick(View v) {
			if (mOnItemLongClickListener != null) {
				mOnItemLongClickListener.onItemLongClick(v, itemIndex);
			}
			// Returning true consumes the long press even when no listener is set, so a normal
			// click does not follow it.
			return true;
		}
	}


}
