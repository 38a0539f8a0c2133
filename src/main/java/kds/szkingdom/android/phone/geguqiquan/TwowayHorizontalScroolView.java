/*
 * A horizontal band with a left scroll area, a fixed centre area and a right scroll area, whose
 * two scrolling sides move as mirror images of each other. The constructor inflates the layout,
 * finds the two KdsHorizontalScrollView instances and their content roots, and registers this view
 * as the touch listener of both. onMeasure records the content and viewport widths and pushes the
 * left side to its right end. On each touch, onTouch reads the touched side's offset and scrolls
 * the other side to the complementary offset. It then reports the end status and both offsets to
 * the optional listeners. Callers fill the three areas through setLeftView, setCenterView and
 * setRightView.
 */
package kds.szkingdom.android.phone.geguqiquan;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.fennovik.commons.log.Logger;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.commons.android.theme.svg.SVGManager;

public class TwowayHorizontalScroolView extends RelativeLayout implements View.OnTouchListener {
	
	/*是否显示左右箭头指示*/
	private boolean isSupportIndicator=false;
	/**
	 * The latest scroll positions of the left and right sides; they are kept so that leftOffX +
	 * rightOffX + horizontalWidth equals maxWidth, except where one of them is clamped to 0.
	 */
	private int  leftOffX=0;
	private int  rightOffX=0;
	/**
	 * The visible width of the left scroll view; like maxWidth, it is refreshed only in onMeasure.
	 */
	private int  horizontalWidth;
	/**
	 * The measured width of leftRoot, the content inside the left scroll view; used as the full
	 * scrollable width of both sides.
	 */
	private int  maxWidth;
	/**
	 * Both listeners are optional; each is checked for null before it is called.
	 */
	private OnScrollEndStatusListener onScrollEndStatusListener;
	private OnScrollOffsetListener onScrollOffsetListener;
	private RelativeLayout centerRoot;     //中间view显示区
	
	
	private SVGView       leftview_left_arrows;  
	private SVGView		  leftview_right_arrows; 
	private KdsHorizontalScrollView leftHorizontalScrollView;  //左边的scroolView
	private RelativeLayout leftRoot;  
	private SVGView  rightview_left_arrows;   
	private SVGView  rightview_right_arrows; 
	private KdsHorizontalScrollView rightHorizontalScrollView; //右边的scroolView
	private RelativeLayout rightRoot;
	
	@SuppressLint("NewApi")
	@TargetApi(3)
	public TwowayHorizontalScroolView(Context context,AttributeSet attrs) {
		super(context,attrs);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with attachToRoot true places the layout's children under this view, which
		// every findViewById call below depends on.
		inflater.inflate(R.layout.kds_widget_twoway_horizontal_scrool_view,this,true);
		
		leftHorizontalScrollView =(KdsHorizontalScrollView) this.findViewById(R.id.left_horizontalscrollview);
        // Both scroll views share this object as touch listener, and onTouch tells them apart by
        // view id.
        leftHorizontalScrollView.setOnTouchListener(this);
        leftRoot =(RelativeLayout) this.findViewById(R.id.left_root);
        
        leftview_left_arrows =(SVGView)this.findViewById(R.id.leftview_left_arrows);
        leftview_left_arrows.setSVGRenderer(SVGManager.getSVGParserRenderer(context, "kds_hq_svg_left_arrows"), null);
        leftview_right_arrows =(SVGView)this.findViewById(R.id.leftview_right_arrows);
        leftview_right_arrows.setSVGRenderer(SVGManager.getSVGParserRenderer(context, "kds_hq_svg_right_arrows"), null);
         
        centerRoot = (RelativeLayout) this.findViewById(R.id.center_root);
        
        rightHorizontalScrollView =(KdsHorizontalScrollView) this.findViewById(R.id.right_horizontalscrollview);
        rightHorizontalScrollView.setOnTouchListener(this);
        rightRoot =(RelativeLayout) this.findViewById(R.id.right_root);
        rightview_left_arrows =(SVGView)this.findViewById(R.id.rightview_left_arrows);
        rightview_left_arrows.setSVGRenderer(SVGManager.getSVGParserRenderer(context, "kds_hq_svg_left_arrows"), null);
        rightview_right_arrows =(SVGView)this.findViewById(R.id.rightview_right_arrows);
        rightview_right_arrows.setSVGRenderer(SVGManager.getSVGParserRenderer(context, "kds_hq_svg_right_arrows"), null);
		
        // The arrow indicators start hidden.
        setIsSupportIndicator(false);
        
	}
	
   public void setOnScrollEndStatusListener(	OnScrollEndStatusListener  onScrollEndStatusListener){
		
 	   this.onScrollEndStatusListener = onScrollEndStatusListener;
		
	}
   
   public void setOnScrollOffsetListener(OnScrollOffsetListener onScrollOffsetListener){
 		
	   this.onScrollOffsetListener = onScrollOffsetListener;
		
	}
 
	public TwowayHorizontalScroolView(Context context){
		this(context, null);
	}

	public TwowayHorizontalScroolView(Context context, AttributeSet attrs,
			int defStyle) {
		// defStyle is not passed on; this delegates to the two-argument constructor, which does
		// all the setup.
		this(context, attrs);
	 
		 
	}
	
	/**
	 * 是否支持显示左右2端指示
	 * @param isSupportIndicator
	 */
	public void setIsSupportIndicator(boolean isSupportIndicator){
		
		this.isSupportIndicator = false;
		// Only the visibility of the four arrow views changes with the flag.
		if(isSupportIndicator){//true
			leftview_left_arrows.setVisibility(View.VISIBLE);
			leftview_right_arrows.setVisibility(View.VISIBLE);
				
			rightview_left_arrows.setVisibility(View.VISIBLE);
			rightview_right_arrows.setVisibility(View.VISIBLE);
			 
		}
		else{
			leftview_left_arrows.setVisibility(View.GONE);
			leftview_right_arrows.setVisibility(View.GONE);
				
			rightview_left_arrows.setVisibility(View.GONE);
			rightview_right_arrows.setVisibility(View.GONE);
			 
		}
	}
	
	@Override
	@SuppressLint("NewApi")
	@TargetApi(3)
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This runs on every measure pass, so each layout pass scrolls the left side back to its
		// right end and reports the status again. Example: content 500 wide, viewport 300, gives
		// leftOffX 200, which is reported as left RIGHT and right LEFT.
		maxWidth = leftRoot.getMeasuredWidth();
		leftHorizontalScrollView.smoothScrollTo(maxWidth, 0);  //移动到最右边
		horizontalWidth = leftHorizontalScrollView.getMeasuredWidth();
		leftOffX = maxWidth -horizontalWidth ;
		onScrollEndStatus(leftOffX);
		
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onTouch(View v, MotionEvent event) {
		
		if(v.getId()==R.id.left_horizontalscrollview){  //left_horizontalscrollview
			leftOffX = leftHorizontalScrollView.getScrollX();
			// Example: maxWidth 500, horizontalWidth 300, left scrollX 120 gives rightOffX 500 -
			// 120 - 300 = 80. Because the value comes from the left content's width, the mirroring
			// holds only when both contents are equally wide.
			rightOffX = maxWidth -leftOffX -horizontalWidth;
			if(rightOffX<0){
				rightOffX = 0;
			}
			// The y argument is ignored; only the horizontal offset moves.
			rightScroolTo(rightOffX, 0);
		}else if(v.getId()==R.id.right_horizontalscrollview){//right_horizontalscrollview
			rightOffX = rightHorizontalScrollView.getScrollX();
			leftOffX = maxWidth -rightOffX - horizontalWidth;
			if(leftOffX<0){
				leftOffX = 0;
			}
			leftScroolTo(leftOffX, 0);
			
		}
		Logger.d("tag", "leftOffX: "+leftOffX+",rightOffX:"+rightOffX+",horizontalWidth:"+horizontalWidth+",maxWidth:"+maxWidth);
		// The status is always derived from the left offset; the right status is its mirror.
		onScrollEndStatus(leftOffX);
		if(onScrollOffsetListener!=null){
			onScrollOffsetListener.onScrollOffset(leftOffX, rightOffX);
		}
		// Returning false leaves the event unconsumed, so the scroll view still performs its own
		// scrolling.
		return false;
	}
	
	public void onScrollEndStatus(int leftOffX){
		
		ScrollEndStatus leftStatus = ScrollEndStatus.CENTER;
		ScrollEndStatus rightStatus = ScrollEndStatus.CENTER;
		// Three cases: an offset at or below 0 means the left side is at its start; an offset at
		// or beyond maxWidth - horizontalWidth means it is at its end; anything between gives
		// CENTER for both sides. Example: with a threshold of 200, an offset of 200 gives
		// LEFT=RIGHT, RIGHT=LEFT.
		if(leftOffX<=0){//leftOffX为0时，左边ScroolView已经滑动到了最左边；
			leftStatus = ScrollEndStatus.LEFT;
			rightStatus = ScrollEndStatus.RIGHT;
		}else if(leftOffX>=maxWidth -horizontalWidth){//左边ScroolView已经滑动到了最右边
			leftStatus = ScrollEndStatus.RIGHT;
			rightStatus = ScrollEndStatus.LEFT;
		}
		Logger.d("tag", "leftStatus:"+leftStatus+", rightStatus:"+rightStatus);
		if(onScrollEndStatusListener!=null){
			onScrollEndStatusListener.onScrollEndStatus(leftStatus, rightStatus);
		}
	}
	@SuppressLint("NewApi")
	public void leftScroolTo(int x, int y){
		  
		// smoothScrollTo animates the move, and y is dropped because only horizontal scrolling
		// applies.
		leftHorizontalScrollView.smoothScrollTo(x, 0);
	}
	
	@SuppressLint("NewApi")
	public void rightScroolTo(int x, int y){
		rightHorizontalScrollView.smoothScrollTo(x, 0);
	}
	
	public int getLeftOffX(){
		
		return leftOffX;
	}
	
	public int getRightOffX(){
		
		return rightOffX;
	} 
	
	 
	/**
	 * 设置左边View部分
	 */
	public void setLeftView(View view){
		// The view is appended to leftRoot, whose width becomes maxWidth on the next measure pass.
		leftRoot.addView(view);
	}
	
	/**
	 * 设置中间View部分
	 */
	public void setCenterView(View view){
		centerRoot.addView(view);
	}
	
	/**
	 * 设置右边View部分
	 */
	public  void setRightView(View view){
		// The right content should match the left content's width, since the right offsets are
		// computed from leftRoot's width.
		rightRoot.addView(view);
	}
	/**
	 * 有左右两个ScroolView滑动左偏移量和右偏移量回调
	 *
	 */
	public interface OnScrollOffsetListener{	
		public void onScrollOffset(int leftOffX, int rightOffX);	
	}
	
	/**
	 * 有左右两个ScroolView滑动后的状态回调
	 *
	 */
	public interface OnScrollEndStatusListener{	
		public void onScrollEndStatus(ScrollEndStatus  leftStatus,ScrollEndStatus  rightStatus );	
	}
	
	/**
	 * 有左右两个ScroolView滑动后的状态
	 *
	 */
	public enum ScrollEndStatus {LEFT, CENTER, RIGHT};
	
}
