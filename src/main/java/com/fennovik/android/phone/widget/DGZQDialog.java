/*
 * Shows a full-width white dialog with rounded bottom corners, an optional title, scrollable body
 * text and up to two buttons, each shown only while a click callback is set for it. Title and body
 * are kept in fields and only written into the views by show(), which also re-applies the current
 * callbacks. The views are looked up in onCreate, so the button setters and setCancleBtnVisible
 * need the dialog to be created first. A button click runs the matching callback and then
 * dismisses the dialog, unless that callback called setOnClickDismissDialog(false).
 */
package com.fennovik.android.phone.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;

public class DGZQDialog extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	private TextView dgzq_mDialogCenter;// 内容
	private TextView dgzq_mTitleText;// 标题
	private LinearLayout dgzq_mDialogTitle;
	private Button dgzq_mLeftButton;
	private Button dgzq_mRightButton;
	private String titleStr = null;
	private String textStr = null;// 要显示的内容
	/**
	 * Callbacks passed to the five-argument constructor; onCreate hands them to the setters, and
	 * from then on the m-prefixed fields hold the callbacks in use.
	 */
	private OnClickButtonListener leftListenter = null;// 左键
	private OnClickButtonListener rightListenter = null;// 右键
	private LinearLayout dgzq_mBottomRootroot;// 上下线的根布局

	private ShapeDrawable mDrawable;

	public DGZQDialog(Context context, int mResourceID) {
		super(context, mResourceID);
		mContext = context;
	}

	public DGZQDialog(Context mContext, String title, String text, OnClickButtonListener leftListenter, OnClickButtonListener rightListenter) {
		this(mContext, R.style.Theme_CustomDialog);
		this.titleStr = title;
		this.leftListenter = leftListenter;
		this.rightListenter = rightListenter;
		this.textStr = text;

	}

	public DGZQDialog(Context context) {
		this(context, R.style.Theme_CustomDialog);
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set, so it comes before
		// super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Makes the window as wide as the screen and lets its height follow the content.
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p);

		setContentView(R.layout.dgzq_dialog_new);
		RelativeLayout dgzq_widget_root = (RelativeLayout) this.findViewById(R.id.dgzq_root);
		// 设置圆角
		float masks[] = new float[] { 0, 0, 0, 0, 12, 12, 12, 12 };
		// The eight radii are x,y pairs for the top-left, top-right, bottom-right and bottom-left
		// corners, so only the two bottom corners are rounded, by 12 pixels; null inset and inner
		// radii give a filled shape.
		ShapeDrawable background = new ShapeDrawable(new RoundRectShape(masks, null, null));
		background.getPaint().setColor(Color.WHITE);
		dgzq_widget_root.setBackgroundDrawable(background);
		// 各个组件的初始化

		this.dgzq_mDialogTitle = (LinearLayout) findViewById(R.id.dgzq_dialog_title);
		this.dgzq_mTitleText = (TextView) findViewById(R.id.dgzq_title_text);
		this.dgzq_mDialogCenter = (TextView) findViewById(R.id.dgzq_dialog_center_info);
		// Lets a long body text scroll inside its TextView.
		this.dgzq_mDialogCenter.setMovementMethod(ScrollingMovementMethod.getInstance());

		this.dgzq_mLeftButton = (Button) findViewById(R.id.dgzq_CancleButton);
		this.dgzq_mRightButton = (Button) findViewById(R.id.dgzq_SureButton);

		// Applies the constructor callbacks now that the buttons exist; a null callback hides its
		// button.
		this.setOnClickLeftButtonListener(leftListenter);
		this.setOnClickRightButtonListener(rightListenter);

	}

	/**
	 * Changes only the visibility; a later call to the left-button setter or to show() sets it
	 * again from whether a callback is present.
	 */
	public void setCancleBtnVisible(boolean status) {
		if (status) {
			dgzq_mLeftButton.setVisibility(View.VISIBLE);
		}
		else {
			dgzq_mLeftButton.setVisibility(View.GONE);
		}
	}

	OnClickButtonListener mOnClickLeftButtonListener;
	OnClickButtonListener mOnClickRightButtonListener;

	public interface OnClickButtonListener {
		void onClickButton(View v);
	}

	public void setOnClickLeftButtonListener(OnClickButtonListener mOnClickLeftButtonListener) {
		this.mOnClickLeftButtonListener = mOnClickLeftButtonListener;
		if (mOnClickLeftButtonListener != null) {
			dgzq_mLeftButton.setVisibility(View.VISIBLE);
			// The dialog itself receives the click and picks the callback by view id in onClick.
			dgzq_mLeftButton.setOnClickListener(this);
		}
		else {
			dgzq_mLeftButton.setVisibility(View.GONE);
		}
	}

	public void setOnClickRightButtonListener(OnClickButtonListener mOnClickRightButtonListener) {
		this.mOnClickRightButtonListener = mOnClickRightButtonListener;
		if (mOnClickRightButtonListener != null) {
			dgzq_mRightButton.setVisibility(View.VISIBLE);
			dgzq_mRightButton.setOnClickListener(this);
		}
		else {
			dgzq_mRightButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTitle(int resource) {
		// Only stores the text; the title bar is updated on the next show().
		titleStr = mContext.getResources().getString(resource);
	}

	@Override
	public void setTitle(CharSequence title) {
		// The title must be non-null, because toString is called on it.
		titleStr = title.toString();
	}

	@Override
	public void show() {
		super.show();
		// A null title hides the title bar and clears its text; the body text is set in both
		// branches.
		if (titleStr == null) {
			this.dgzq_mDialogTitle.setVisibility(View.GONE);
			this.dgzq_mTitleText.setText("");
			this.dgzq_mDialogCenter.setText(textStr);
		}
		else {
			this.dgzq_mDialogTitle.setVisibility(View.VISIBLE);
			this.dgzq_mTitleText.setText(titleStr);
			this.dgzq_mDialogCenter.setText(textStr);
		}

		// Rebinds the current listeners, keeping any listener set through the setters since.
		this.setOnClickLeftButtonListener(mOnClickLeftButtonListener);
		this.setOnClickRightButtonListener(mOnClickRightButtonListener);
	}

	public TextView getTitleText() {
		return dgzq_mTitleText;
	}

	private boolean isDismissDialog = true;

	public void setOnClickDismissDialog(boolean isDismissDialog) {
		this.isDismissDialog = isDismissDialog;
	}

	@Override
	public void onClick(View v) {
		// Reset before each callback, so keeping the dialog open lasts only for the click in which
		// the callback calls setOnClickDismissDialog(false).
		isDismissDialog = true;
		if (v.getId() == R.id.dgzq_CancleButton) {
			if (mOnClickLeftButtonListener != null) {
				mOnClickLeftButtonListener.onClickButton(v);
			}
		}
		else if (v.getId() == R.id.dgzq_SureButton) {
			if (mOnClickRightButtonListener != null) {
				mOnClickRightButtonListener.onClickButton(v);
			}
		}
		// Example: a right-button callback that calls setOnClickDismissDialog(false) leaves the
		// flag false here, so the dialog stays shown; any other click dismisses it.
		if (isDismissDialog) {
			dismiss();
		}
	}

}
