/*
 * A full-screen, touchable popup that steps through a series of background drawables. Each
 * ACTION_DOWN advances mCurrentIndex and swaps the layout background, and a touch after the last
 * image dismisses the popup. The constructor shows drawable[0] at once, so the array needs at
 * least one entry. show places the popup at the origin of the activity's content view. The popup's
 * touch interceptor and the layout's own listener both route to onIndicTouch.
 */
package kds.szkingdom.android.phone.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class IndicatePopwindow {
	private int mCurrentIndex = 0;
	private PopupWindow popWindow;
	private View contentView;
	private int[] drawable;
	private Activity mContext;
	public IndicatePopwindow(Activity context,int[] drawable)
	{
		this.mContext = context;
		this.drawable = drawable;
		init();
	}
	@SuppressLint("NewApi")
	private void init() {
		Rect rect = new Rect();
		// 取得整个视图部分,注意，如果你要设置标题的话，就要取DecorView,这个是顶层视图，包含了内容和标题
		contentView = mContext.getWindow().findViewById(android.R.id.content);
		//获取状态栏高度
		contentView.getWindowVisibleDisplayFrame(rect);
		
		final LinearLayout layout = new LinearLayout(mContext);
		// The first image is set here, before the popup is shown.
		layout.setBackgroundResource(drawable[mCurrentIndex]);
		popWindow = null;
		popWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popWindow.setTouchable(true);
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onIndicTouch(layout, v, event);
				// Returning true consumes the touch so it is handled only once.
				return true;
			}
		});
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onIndicTouch(layout, v, event);
				return false;
			}
		});
	}
	
	/**
	 * For example, with three drawables the first two taps show images 1 and 2, and the third tap
	 * dismisses. mCurrentIndex is never reset.
	 */
	private void onIndicTouch(final LinearLayout layout,View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mCurrentIndex ++;
			if (mCurrentIndex >= drawable.length) {
				dismiss();
			}else {
				layout.setBackgroundResource(drawable[mCurrentIndex]);
			}
		}
	}
	
	public void show()
	{
		// The isShowing check keeps a second call from showing the popup again while it is already
		// visible.
		if (popWindow!=null && !popWindow.isShowing()) {
			popWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
		}
	}
	
	public void dismiss()
	{
		if (popWindow!=null && popWindow.isShowing()) {
			popWindow.dismiss();
		}
	}
	
	public void setOnDissmissListener(PopupWindow.OnDismissListener listener)
	{
		// popWindow is created in the constructor, so the listener is attached to the same popup
		// that dismiss closes.
		popWindow.setOnDismissListener(listener);
	}
	
	
}
