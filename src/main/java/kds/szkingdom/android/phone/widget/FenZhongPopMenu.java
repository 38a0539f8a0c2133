/*
 * Wraps a PopupWindow built from a caller-supplied layout that must contain four option text views
 * and four divider views with fixed ids. The constructor inflates the layout, looks up those
 * views, colors the background, texts and dividers from SkinManager, and registers itself as each
 * option's click listener. Callers show the menu under an anchor view, may dismiss it, and can
 * listen for its dismissal.
 */
package kds.szkingdom.android.phone.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.commons.android.theme.SkinManager;

public class FenZhongPopMenu implements View.OnClickListener{
	private PopupWindow popupWindow;
	private TextView shizhong_60fen;
	private TextView shizhong_30fen;
	private TextView shizhong_15fen;
	private TextView shizhong_5fen;
	
	private View pop_menu_line1;
	private View pop_menu_line2;
	private View pop_menu_line3;
	private View pop_menu_line4;
	
	public FenZhongPopMenu(Context context,int laytoutId) {
		View view =LayoutInflater.from(context).inflate(laytoutId, null);
		// Wrap-content size lets the popup take the inflated layout's own measured size.
		popupWindow =new PopupWindow(view ,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, with outside touch enabled in showAsDropDown,
		// touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		shizhong_60fen =(TextView) view.findViewById(R.id.shizhong_60fen);
		shizhong_30fen =(TextView) view.findViewById(R.id.shizhong_30fen);
		shizhong_15fen =(TextView) view.findViewById(R.id.shizhong_15fen);
		shizhong_5fen =(TextView) view.findViewById(R.id.shizhong_5fen);
		
		pop_menu_line1 =view.findViewById(R.id.pop_menu_line1);
		pop_menu_line2 =view.findViewById(R.id.pop_menu_line2);
		pop_menu_line3 =view.findViewById(R.id.pop_menu_line3);
		pop_menu_line4 =view.findViewById(R.id.pop_menu_line4);
		
		view.setBackgroundColor(SkinManager.getColor("FZPopMenuColor"));
		
		shizhong_60fen.setTextColor(SkinManager.getColor("FZPopMenuTextColor"));
		shizhong_30fen.setTextColor(SkinManager.getColor("FZPopMenuTextColor"));
		shizhong_15fen.setTextColor(SkinManager.getColor("FZPopMenuTextColor"));
		shizhong_5fen.setTextColor(SkinManager.getColor("FZPopMenuTextColor"));
		
		pop_menu_line1.setBackgroundColor(SkinManager.getColor("FZPopMenuLineColor"));
		pop_menu_line2.setBackgroundColor(SkinManager.getColor("FZPopMenuLineColor"));
		pop_menu_line3.setBackgroundColor(SkinManager.getColor("FZPopMenuLineColor"));
		pop_menu_line4.setBackgroundColor(SkinManager.getColor("FZPopMenuLineColor"));
		
		
		
		shizhong_60fen.setOnClickListener(this);
		shizhong_30fen.setOnClickListener(this);
		shizhong_15fen.setOnClickListener(this);
		shizhong_5fen.setOnClickListener(this);
	
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	@SuppressLint("NewApi")
	public void showAsDropDown(View parent) {
		// Shows the popup directly below the anchor with no offset; the focus and outside-touch
		// flags are set afterwards, and update applies them to the window already showing.
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setFocusable(true); 
		popupWindow.setOutsideTouchable(true); 
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
	
	/**
	 * Dismissal by outside touch as well as by dismiss() reaches this listener.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
		popupWindow.setOnDismissListener(onDismissListener);
	}

	@Override
	public void onClick(View v) {
	}
	
	
}
