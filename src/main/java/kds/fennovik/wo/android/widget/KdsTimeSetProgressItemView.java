/*
 * Provides a settings row with an optional icon, a title and a summary, a SeekBar and a value
 * label beside it. The three-argument constructor reads the title, summary, icon and icon
 * visibility from the SherlockPreferrence styleable, inflates the layout and ends with
 * setBottomDivider. Callers then call setMaxAndDefault to size the bar and show the starting
 * value. They also pass a SeekBar listener, whose progress callbacks can call
 * setTextForRightTextView to keep the label in step; the view itself does not update the label
 * when the bar moves.
 */
package kds.fennovik.wo.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennovik.common.android.base.Res;
import com.fennovik.modeWO.android.phone.R;

public class KdsTimeSetProgressItemView extends FrameLayout {
	private ImageView mLeftIconView;//左边的那个iamgeView
	private TextView mTitleView;//第一行标题
	private TextView mSummaryView;//第二行标题
	/**
	 * mRightTextView and right_textView are both bound to R.id.right_textView, so setRightText and
	 * the value-label methods write to the same TextView.
	 */
	private TextView mRightTextView;//右边的那个文字
	private SeekBar touch_daxiao_progress;//拖拽条
	private TextView right_textView;//右边的进度
	private View mDividerBottomView; 
	private View mDividerTitleView;
	private int max;//最大值
	private int defaultSize;//默认值
	
	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

	public KdsTimeSetProgressItemView(Context context) {
		this(context,null);
	}

	public KdsTimeSetProgressItemView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public KdsTimeSetProgressItemView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SherlockPreferrence, 0 , 0);
		CharSequence titleText = a.getText(0);
		CharSequence summaryText = a.getText(1);
		Drawable leftIcon = a.getDrawable(2);
		CharSequence leftIconVisible = a.getText(3);
		a.recycle();
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.kds_time_set_progress_item_layout, this,true);
		mLeftIconView= (ImageView) findViewById(R.id.left_icon);
		mTitleView = (TextView) findViewById(R.id.title);
		mSummaryView = (TextView) findViewById(R.id.summary);
		mRightTextView = (TextView) findViewById(R.id.right_textView);
		touch_daxiao_progress=(SeekBar) findViewById(R.id.touch_daxiao_progress);
		right_textView=(TextView) findViewById(R.id.right_textView);
		mDividerBottomView = findViewById(R.id.divider_bottom); 
		mDividerTitleView = findViewById(R.id.divider_title);
		// setBottomDivider overrides these two calls at the end of the constructor, which leaves
		// the bottom divider visible and the title divider gone.
		mDividerBottomView.setVisibility(View.GONE);
		mDividerTitleView.setVisibility(View.VISIBLE);
		// A missing title or summary attribute collapses that line with GONE instead of showing an
		// empty line.
		if (titleText == null) 
		{
			mTitleView.setVisibility(View.GONE);
		} else {
			mTitleView.setText(titleText);
		}
		if (summaryText == null) 
		{
			mSummaryView.setVisibility(View.GONE);
		} else {
			mSummaryView.setText(summaryText);
		}
		if (leftIcon != null) 
		{
			mLeftIconView.setImageDrawable(leftIcon);
		}
		if (null != leftIconVisible) {
			String _leftIconVisible = leftIconVisible.toString();
			// Only the exact strings "gone" and "visible" are honored; any other text, such as
			// "invisible" or "Gone", yields INVISIBLE, and an absent attribute keeps the layout's
			// own visibility.
			mLeftIconView.setVisibility(_leftIconVisible.equals("gone") ? View.GONE :( _leftIconVisible.equals("visible") ? View.VISIBLE : View.INVISIBLE));
		}
		setBottomDivider();
	}
	
	
	/**
	 * @param drawable 左边iamgeView的图片
	 */
	public void setLeftIconImageDrawable(Drawable drawable) {
		mLeftIconView.setImageDrawable(drawable);
	}
	
	/**
	 * @param isVisible 是否显示左边的图片
	 */
	public void setVisibilityLeftIcon(int isVisible) {
		mLeftIconView.setVisibility(isVisible);
	}
	
	/**
	 * @param titleName 第一行文字
	 */
	public void setTitleText(CharSequence titleName) {
		if (titleName == null) 
		{
			mTitleView.setVisibility(View.GONE);
		}else {
			mTitleView.setVisibility(View.VISIBLE);
			mTitleView.setText(titleName);
		}
	}
	
	/**
	 * @param summary 第二行文字，设置为空的时候就不显示了
	 */
	public void setSummaryText(CharSequence summary) {
		if (summary == null) 
		{
			mSummaryView.setVisibility(View.GONE);
		} else {
			mSummaryView.setVisibility(View.VISIBLE);
			mSummaryView.setText(summary);
		}
	}
	
	public void setRightText(CharSequence text) {
		mRightTextView.setText(text);
	}
	
	/**
	 * @param isVisible 下面的分割线
	 */
	public void setVisibilityDividerBottom(int isVisible) {
		mDividerBottomView.setVisibility(isVisible);
	}
	
	/**
	 * @param isVisible 上面的标题分割线
	 */
	public void setVisibilityDividerTitle(int isVisible) {
		mDividerTitleView.setVisibility(isVisible);
	}
	
	
	/**
	 * 方法说明： 显示下面的分割线，隐藏标题分割线
	 */
	public void setBottomDivider() {
		mDividerBottomView = findViewById(R.id.divider_bottom); 
		mDividerTitleView = findViewById(R.id.divider_title);
		mDividerBottomView.setVisibility(View.VISIBLE);
		mDividerTitleView.setVisibility(View.GONE);
	}
	
	/**
	 * 方法说明： 显示标题分割线，隐藏下面的分割线
	 */
	public void setNormalDivider() {
		mDividerBottomView = findViewById(R.id.divider_bottom); 
		mDividerTitleView = findViewById(R.id.divider_title);
		mDividerBottomView.setVisibility(View.GONE);
		mDividerTitleView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * @param max 最大值
	 * @param defaultSize 默认值
	 * @param unit 单位，如秒、分
	 */
	public void setMaxAndDefault(int max, int defaultSize, String unit) {
		// Example: max 60, defaultSize 30 and unit "秒" show "30秒"; defaultSize 0 with "秒" or "分"
		// shows the matching zero-value string resource instead, and any other unit shows "0"
		// followed by that unit.
		this.max = max;
		this.defaultSize = defaultSize;
		//值为0时显示对应单位的零值文字
		if(defaultSize == 0 && unit.equals("秒"))
		{
			right_textView.setText(Res.getString(R.string.kds_wo_systemsetting_hq_zero));
		}else if(defaultSize == 0 && unit.equals("分")){
			right_textView.setText(Res.getString(R.string.kds_wo_systemsetting_jy_zero));
		}else {
			right_textView.setText(defaultSize+unit);
		}
		// setMax comes first because SeekBar clamps setProgress to the current max, so a default
		// larger than the old max would otherwise be cut down.
		touch_daxiao_progress.setMax(max);
		touch_daxiao_progress.setProgress(defaultSize);
	}
	
	public void setTextForRightTextView(int progress,String unit){
		// Uses the same formatting as setMaxAndDefault; unit is compared only when progress is 0,
		// so a null unit there throws NullPointerException, while for other values it is appended
		// as the text "null".
		if (progress == 0 && unit.equals("秒")) {
			right_textView.setText(Res.getString(R.string.kds_wo_systemsetting_hq_zero));
		} else if(progress == 0 && unit.equals("分")){
			right_textView.setText(Res.getString(R.string.kds_wo_systemsetting_jy_zero));
		}else {
			right_textView.setText(progress+unit);
		}
	}
	
	public void setOnChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		// Replaces any earlier listener, since SeekBar holds only one.
		mOnSeekBarChangeListener = listener;
		touch_daxiao_progress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
	}
	
	public void setTitleTextSize(int size){
		// The size goes through TextView.setTextSize(float), which takes scaled pixels.
		mTitleView.setTextSize(size);
	}
	
	public void setTitleTextColor(int color) {
		mTitleView.setTextColor(color);
	}
	
	
}
