/*
 * Arranges its children in a grid with lie_count cells per row. onMeasure measures each child
 * freely, then writes its cell, size and pixel position into its MoreStockLayoutParams, and
 * onLayout only reads those values back, so a measure pass must run before layout. A
 * KdsGridAdapter feeds the children through onDataChanged, which reuses existing children and
 * appends or removes views to match the adapter's count. The gaps between cells show the layout's
 * own background, which setGridLineColor paints, so the gap sizes from setSpace act as line
 * widths.
 */
package kds.fennovik.android.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import kds.szkingdom.android.phone.widget.KdsGridAdapter;

/**
 * @Description:网格布局
 */
public class KdsGritLayout extends ViewGroup {

    private Context mContext;
    private KdsGridAdapter mKdsGridAdapter ;
    private int mWidthSpecSize;
    private int mHeightSpecSize;
    /**
     * Both default to 2. lie_count divides the child index in onMeasure, so it must be above zero
     * or measuring throws ArithmeticException; hang_count only enters the height total.
     */
    private int hang_count = 2;
    private int lie_count = 2;
    /**
     * Pixel gaps between cells, default 1, through which the background color shows.
     */
    private int hSpace = 1;
    private int vSpace = 1;
    /**
     * When false, onMeasure leaves the hSpace gap total out of the measured height;
     * deleteBottomLine clears it and nothing here sets it back.
     */
    private boolean hasBottomLine = true;

    public KdsGritLayout(Context context) {
        this(context, null);
    }

    public KdsGritLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * 删除掉最底部的线
     */
    public void deleteBottomLine(){
        hasBottomLine = false;
    }

    /**
     * @Description:添加子视图
     * @param view
     */
    public View creatChildView(View view) {
        // These params are what lets onMeasure and onLayout cast each child's params; a child
        // added another way without them fails that cast with ClassCastException.
        view.setLayoutParams(new MoreStockLayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        addView(view);
        return view;
    }

    /**
     * @Description:设置行列个数
     * @param hang_count
     * @param lie_count
     */
    public void setHangLieCount(int hang_count, int lie_count) {
        this.hang_count = hang_count;
        this.lie_count = lie_count;
    }

    /**
     * @Description:设置行列距离(实质就是背景就是颜色，字面上的左右距离)
     * @param hSpace
     * @param vSpace
     */
    public void setSpace(int hSpace, int vSpace) {
        this.hSpace = hSpace;
        this.vSpace = vSpace;
    }

    /**
     * @Description: 对childview宽高定义
     */
    @SuppressWarnings("static-access")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int compentHeight = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, compentHeight);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int cellView_Height = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Unspecified specs let each child report its natural size, which becomes the cell
            // height whenever it is positive.
            int specWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int specHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(specWidth, specHeight);
            int CellView_Width = child.getMeasuredWidth();
            int CellView_Height = child.getMeasuredHeight();
            MoreStockLayoutParams params = (MoreStockLayoutParams) child.getLayoutParams();
            // Cells fill row by row: with lie_count 2, child 3 gets cellx 1 and celly 1.
            params.cellx = i % lie_count;
            params.celly = i / lie_count;
            if(params.celly == lie_count - 1){
                params.width = (widthSpecSize -vSpace*(lie_count - 1))/lie_count;
            }else{
                params.width = (widthSpecSize -vSpace*(lie_count - 1))/lie_count+1;
            }
            params.height = CellView_Height>0?CellView_Height:(heightSpecSize - hSpace * (hang_count - 1))/lie_count;
            // Positions are kept in the params so onLayout can place the child without
            // recomputing; each step along an axis is the cell size plus one gap.
            params.x = params.cellx *(params.width+hSpace);
            params.y = params.celly * (params.height+vSpace);
            child.setLayoutParams(params);
            // Only column-0 children add to the total, so each grid row counts once; rows other
            // than row hang_count - 1 add one extra pixel.
            if(params.cellx == 0){
                if(params.celly ==hang_count - 1){
                    cellView_Height+=params.height;
                }else{
                    cellView_Height+=params.height+1;
                }
            }
        }
        //最后一行没有底线了
        if(hasBottomLine){
            // Example: hang_count 2 and hSpace 1 add 1 pixel for the single gap between the two
            // rows.
            cellView_Height += hSpace * (hang_count - 1);
        }
        // Width is the incoming spec size whatever its mode, and height is the summed rows, so a
        // wrap_content width still takes the full size the parent offers.
        setMeasuredDimension(widthSpecSize, cellView_Height);
    }

    /**
     * @Description: 设置childview在container上的位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            MoreStockLayoutParams params = (MoreStockLayoutParams) child.getLayoutParams();
            // Bounds come straight from the x, y, width and height written in onMeasure, relative
            // to this layout; the l, t, r and b arguments are not used.
            child.layout(params.x, params.y, params.x+params.width, params.y+params.height);
        }
    }

    /**
     * Carries the cell indices and pixel offsets that onMeasure computes and onLayout reads; its
     * width and height are overwritten on every measure pass.
     */
    public static class MoreStockLayoutParams extends LinearLayout.LayoutParams {
        int cellx;
        int celly;
        int x;
        int y;
        public MoreStockLayoutParams(int w, int h) {
            super(w, h);
        }

        public MoreStockLayoutParams(ViewGroup.LayoutParams vlp) {
            super(vlp);
        }
    }

    /**
     * 设置网格线的颜色
     * @param color
     */
    public void setGridLineColor(int color){
        // The background fills the whole layout and the cells draw over it, so only the gaps
        // between them show this color as lines.
        this.setBackgroundColor(color);
    }

    /**
     * 绑定data时
     * @param kdsGridAdapter
     */
    public void setAdapter(KdsGridAdapter kdsGridAdapter) {
        this.mKdsGridAdapter = kdsGridAdapter;
        // Hands this layout to the adapter; nothing is built here, so onDataChanged must be called
        // to create the children.
        kdsGridAdapter.setGritLayout(this);
    }

    /**
     * 数据变
     */
    public void onDataChanged() {
        int count = getChildCount();
        if(mKdsGridAdapter != null){
            // Existing children go back to the adapter for reuse, and its returned view is
            // ignored. Only indices past the child count add a new view, with a null reuse view.
            // Children past the adapter's count are removed.
            for (int i = 0; i < mKdsGridAdapter.getCount(); i++) {
                if(i<count){
                    mKdsGridAdapter.getView(i, getChildAt(i), this);
                }else {
                    creatChildView(mKdsGridAdapter.getView(i, getChildAt(i), this));
                }
            }
            if (count > mKdsGridAdapter.getCount()) {
                removeViews(mKdsGridAdapter.getCount(), count - mKdsGridAdapter.getCount());
            }
        }

    }
}
