/*
 * Turns the children of a LinearLayout into a row of selectable items. After inflation each child
 * gets its index as a tag and a shared click listener. A click, or setItemSelected(int) from code,
 * repaints the previous child with the unselected colors and the new one with the selected colors,
 * updates the stored indices and notifies OnSwitchStockListener with a flag that tells a click
 * from a call. initColor repaints every child, while the single color setters only store values
 * that take effect at the next selection.
 */
package kds.fennovik.android.phone.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可切换选中项的Widget
 */
public class KdsItemSwitchWidget extends LinearLayout {

	/**
	 * 默认选中第一个
	 */
	private int oldItem = 0;

	public KdsItemSwitchWidget(Context context) {
		this(context, null);
	}

	public KdsItemSwitchWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			// The index tag is read back by the click listener as the selected position; only
			// children present when inflation finishes get a tag and the listener.
			getChildAt(i).setTag(Integer.valueOf(i));
			getChildAt(i).setOnClickListener(clickListener);
		}
		
	}


	/**
	 * 设置颜色
	 * @param color
	 */
	public void setItemBackgroundColor(int color) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setBackgroundColor(color);
		}
	}
	
	/**
	 * 设置文字颜色
	 * @param color
	 */
	public void setItemTextColor(int color) {
		for (int i = getChildCount()-1; i >=0; i--) {
			View view = getChildAt(i);
			if(view instanceof TextView){
				((TextView)view).setTextColor(color);
			}
		}
	}

	/**
	 * 设置item被选中
	 * @param selectedView  被选中的textView
	 * @param item   被选中的textview位置
	 * @param usePreChildView   是否由点击触发
	 */
	public void setItemSelected(TextView selectedView, int item,boolean usePreChildView) {
		selectedIndex = item;
		// The previous selection is repainted first; this cast assumes the child is a TextView,
		// and any other type throws ClassCastException.
		if(preSelectedIndex >=0 && preSelectedIndex < getChildCount()){
			((TextView)getChildAt(preSelectedIndex)).setTextColor(unSelectedColor);
			((TextView)getChildAt(preSelectedIndex)).setBackgroundColor(unSelectedBgColor);
		}
		// Example with 3 children: selecting 1 then 2 paints child 1 as selected, then repaints it
		// unselected and paints child 2, leaving preSelectedIndex 2. An out-of-range item skips
		// painting and keeps oldItem, but selectedIndex and preSelectedIndex still take its value
		// and the listener is still called.
		if(selectedIndex>=0 && selectedIndex < getChildCount()){
			selectedView.setTextColor(selectedColor);
			selectedView.setBackgroundColor(selectedBgColor);
			oldItem = selectedIndex;
		}
		preSelectedIndex = selectedIndex;
		if(mOnSwitchStockListener != null){
			mOnSwitchStockListener.onClickSwitchStock(item, selectedCacheView, selectedView,usePreChildView);
		}
	}
	
	/**
	 * 做外部控制选择ItemView;
	 * @param item
	 */
	public void setItemSelected(int item) {
		// Only a TextView at that index is selected; any other child type is ignored without
		// notice.
		if(item >=0 && item < getChildCount()){
			View childView = getChildAt(item);
			if(childView instanceof TextView){
				setItemSelected((TextView)childView, item,false);
			}
		}else{ //把之前的选中的变成默认的。
			// Clearing path: the previous child goes back to the unselected colors and
			// preSelectedIndex becomes -1, but selectedIndex and oldItem keep their values and the
			// listener is not called.
			if(preSelectedIndex >=0 && preSelectedIndex < getChildCount()){
				((TextView)getChildAt(preSelectedIndex)).setTextColor(unSelectedColor);
				((TextView)getChildAt(preSelectedIndex)).setBackgroundColor(unSelectedBgColor);
			}
			preSelectedIndex = -1;
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v instanceof TextView){
				// The Integer cast relies on the tag set in onFinishInflate; a clicked TextView
				// without that tag would fail here.
				setItemSelected((TextView)v, (Integer)v.getTag(),true);
			}
		}
	};
	
	private View selectedCacheView;
	
	/**
	 * 设置当前Item是否被选中
	 * @param enable
	 */
	public void setItemSelcted(boolean enable){
		// oldItem follows the last in-range selection; with no such child getChildAt returns null.
		View view = getChildAt(getOldItem());
		if(view != null){
			view.setSelected(enable);
		}
	}
	/**
	 * 获得当前的Item
	 * @return
	 */
	public int getOldItem() {
		return oldItem;
	}

	private OnSwitchStockListener mOnSwitchStockListener;

	/**
	 * Holds one listener; a new call replaces the old one, and null stops notifications.
	 */
	public void setOnSwitchStockListener(
			OnSwitchStockListener onSwitchStockListener) {
		mOnSwitchStockListener = onSwitchStockListener;
	}

	/**
	 * 上一次选中的item
	 */
	private int preSelectedIndex = -1;
	
	/**
	 * 当前选中的item
	 */
	private int selectedIndex = -1;

	/**
	 * 选中时的文字颜色
	 */
	private int selectedColor = Color.RED;
	
	/**
	 * 选中时背景的颜色
	 */
	private int selectedBgColor = Color.BLACK;
	
	/**
	 * 未选中的文字颜色
	 */
	private int unSelectedColor = Color.WHITE;
	
	/**
	 * 未选中时的背景颜色
	 */
	private int unSelectedBgColor = Color.BLACK;
	
	/**
	 * 选中项切换的监听
	 */
	public interface OnSwitchStockListener {
		/**
		 * @param isUser true 表示由点击触发，false 表示由外部调用触发
		 */
		void onClickSwitchStock(int position, View cacheView, View selectedView,boolean isUser);
	}
	
	/**
	 * 获得当前的选中item的index
	 */
	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	/**
	 * Paints every child with the unselected colors, including the current selection, which shows
	 * the selected colors again only after the next selection; each child must be a TextView.
	 */
	public void initColor(int selectedColor,int unSelectedColor,int selectedBgColor,int unSelectedBgColor){
		this.selectedColor = selectedColor;
		this.unSelectedColor = unSelectedColor;
		this.selectedBgColor = selectedBgColor;
		this.unSelectedBgColor = unSelectedBgColor;
		for(int i =0;i<getChildCount();i++){
			((TextView)getChildAt(i)).setTextColor(unSelectedColor);
			((TextView)getChildAt(i)).setBackgroundColor(unSelectedBgColor);
		}
	}
	
	/**
	 * 设置选中时的颜色
	 */
	public void setSelectedColor(int selectedColor) {
		// Like the three setters below, this only stores the color, and nothing is repainted until
		// the next selection or initColor.
		this.selectedColor = selectedColor;
	}

	/**
	 * 设置选中时背景颜色
	 * @param selectedBgColor
	 */
	public void setSelectedBgColor(int selectedBgColor) {
		this.selectedBgColor = selectedBgColor;
	}

	/**
	 * 设置非选中时颜色
	 * @param unSelectedColor
	 */
	public void setUnSelectedColor(int unSelectedColor) {
		this.unSelectedColor = unSelectedColor;
	}

	/**
	 * 设置非选中时背景颜色
	 * @param unSelectedBgColor
	 */
	public void setUnSelectedBgColor(int unSelectedBgColor) {
		this.unSelectedBgColor = unSelectedBgColor;
	}
	
	
}
