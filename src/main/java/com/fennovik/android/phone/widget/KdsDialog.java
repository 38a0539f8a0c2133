/*
 * Builds its whole layout in code in onCreate: an optional title, then either an inflated layout
 * or a plain text, then a row of two equal-width buttons. Button texts and listeners may be set
 * before or after the dialog is created; they are kept in fields, and bindButtons applies them
 * once the buttons exist. Every click goes through onClick, which picks the left or right listener
 * and then dismisses the dialog unless that listener asked otherwise during the call.
 */
package com.fennovik.android.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's two-button dialog: a title, a text (or a layout) and a left and a right button, each
 * shown only when it has a listener. A click closes the dialog unless the listener calls
 * setOnClickDismissDialog(false).
 */
public class KdsDialog extends Dialog implements View.OnClickListener {
	public interface OnClickButtonListener {
		void onClickButton(View view);
	}

	private final String titleStr;
	private final String textStr;
	/**
	 * A value of 0 means there is no layout, and the plain text is shown instead.
	 */
	private final int contentLayout;
	private TextView titleView;
	private Button leftButton;
	private Button rightButton;
	private String leftText = "取消";
	private String rightText = "确定";
	private OnClickButtonListener leftListener;
	private OnClickButtonListener rightListener;
	/**
	 * Read right after the listener returns in onClick.
	 */
	private boolean isDismissDialog = true;

	public KdsDialog(Context context, String title, String text, OnClickButtonListener leftListener,
			OnClickButtonListener rightListener) {
		this(context, title, text, 0, leftListener, rightListener);
	}

	public KdsDialog(Context context, String title, int contentLayout, OnClickButtonListener leftListener,
			OnClickButtonListener rightListener) {
		this(context, title, null, contentLayout, leftListener, rightListener);
	}

	private KdsDialog(Context context, String title, String text, int contentLayout, OnClickButtonListener leftListener,
			OnClickButtonListener rightListener) {
		super(context);
		this.titleStr = title;
		this.textStr = text;
		this.contentLayout = contentLayout;
		this.leftListener = leftListener;
		this.rightListener = rightListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content is set, so it comes before
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(24, 24, 24, 24);
		titleView = new TextView(getContext());
		titleView.setTextSize(18);
		titleView.setText(titleStr);
		titleView.setVisibility(titleStr == null ? View.GONE : View.VISIBLE);
		root.addView(titleView);
		if (contentLayout != 0) {
			// Inflating with root and false gives the layout root's layout parameters without
			// attaching it; addView then attaches it once.
			root.addView(LayoutInflater.from(getContext()).inflate(contentLayout, root, false));
		} else {
			TextView textView = new TextView(getContext());
			textView.setText(textStr);
			textView.setPadding(0, 16, 0, 16);
			root.addView(textView);
		}
		LinearLayout buttons = new LinearLayout(getContext());
		leftButton = new Button(getContext());
		rightButton = new Button(getContext());
		buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// Applies the texts and visibility that were set before onCreate, when the buttons did not
		// exist yet.
		bindButtons();
	}

	private void bindButtons() {
		// Before onCreate the buttons are null, so only the fields change; onCreate calls this
		// method again.
		if (leftButton == null) {
			return;
		}
		leftButton.setText(leftText);
		leftButton.setVisibility(leftListener == null ? View.GONE : View.VISIBLE);
		rightButton.setText(rightText);
		rightButton.setVisibility(rightListener == null ? View.GONE : View.VISIBLE);
	}

	public void setOnClickLeftButtonListener(OnClickButtonListener listener) {
		leftListener = listener;
		bindButtons();
	}

	public void setOnClickLeftButtonListener(String text, OnClickButtonListener listener) {
		leftText = text;
		setOnClickLeftButtonListener(listener);
	}

	public void setOnClickRightButtonListener(OnClickButtonListener listener) {
		rightListener = listener;
		bindButtons();
	}

	public void setOnClickRightButtonListener(String text, OnClickButtonListener listener) {
		rightText = text;
		setOnClickRightButtonListener(listener);
	}

	public void setOnClickDismissDialog(boolean isDismissDialog) {
		this.isDismissDialog = isDismissDialog;
	}

	/**
	 * Null until onCreate has built the title view.
	 */
	public TextView getTitleText() {
		return titleView;
	}

	@Override
	public void onClick(View v) {
		// Reset on every click, so a false set during an earlier listener call does not keep the
		// dialog open on later clicks.
		isDismissDialog = true;
		// Any view other than the left button counts as the right one.
		OnClickButtonListener listener = v == leftButton ? leftListener : rightListener;
		if (listener != null) {
			listener.onClickButton(v);
		}
		if (isDismissDialog) {
			dismiss();
		}
	}

	/** A view of the content layout (findViewById once the dialog is shown). */
	public View findViewByIdForCenter(int id) {
		return findViewById(id);
	}
}
