/*
 * Builds the bar as a concrete class of plain views, where ActionBarSherlock's ActionBar is
 * abstract; setIcon here loads the drawable as the logo, which ActionBarSherlock keeps apart from
 * the icon.
 */
package com.actionbarsherlock.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.actionbarsherlock.internal.widget.ActionBarView;
import com.trevorpage.tpsvg.SVGParserRenderer;

/**
 * Stand-in for the action bar of this app's ActionBarSherlock fork: a plain view bar above the
 * screen's content (ActionBarView), a slot under the content for the screen's bottom bar (the
 * FrameLayout R.id.abs__bottom_action_bar, shown by showBottomBar) and, under that, the app's own
 * keyboard, which EditTexts bound to a keyboard XML resource type into.
 */
public class ActionBar {
	private final Activity activity;
	private final ActionBarView barView;
	final LinearLayout decor;
	final FrameLayout content;
	private final FrameLayout bottomBar;
	private final FrameLayout keyboardPanel;
	private final LinearLayout defaultTitle;
	private final TextView title;
	private final TextView subtitle;
	private final TextView subTitleLeft;
	private EditText keyboardTarget;
	private KeyboardView.OnKeyboardActionListener keyboardListener;

	ActionBar(Activity activity, ActionBarView.Host host) {
		this.activity = activity;
		barView = new ActionBarView(activity, host);
		decor = new LinearLayout(activity);
		decor.setOrientation(LinearLayout.VERTICAL);
		decor.addView(barView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barView.dp(48)));
		content = new FrameLayout(activity);
		content.setId(R.id.abs__content);
		decor.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		bottomBar = new FrameLayout(activity);
		bottomBar.setId(R.id.abs__bottom_action_bar);
		bottomBar.setVisibility(View.GONE);
		decor.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		keyboardPanel = new FrameLayout(activity);
		keyboardPanel.setBackgroundColor(0xffd0d3d9);
		keyboardPanel.setVisibility(View.GONE);
		decor.addView(keyboardPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		defaultTitle = new LinearLayout(activity);
		defaultTitle.setOrientation(LinearLayout.VERTICAL);
		defaultTitle.setGravity(Gravity.CENTER);
		LinearLayout titleRow = new LinearLayout(activity);
		titleRow.setGravity(Gravity.CENTER);
		subTitleLeft = text(titleRow, 11);
		subTitleLeft.setPadding(barView.dp(3), 0, barView.dp(3), 0);
		subTitleLeft.setVisibility(View.GONE);
		title = text(titleRow, 18);
		defaultTitle.addView(titleRow);
		subtitle = text(defaultTitle, 12);
		subtitle.setVisibility(View.GONE);
		barView.titleArea.addView(defaultTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private TextView text(ViewGroup parent, float sp) {
		TextView view = new TextView(activity);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		view.setSingleLine();
		view.setGravity(Gravity.CENTER);
		parent.addView(view);
		return view;
	}

	public ActionBarView getActionBarView() {
		return barView;
	}

	public View findViewById(int id) {
		return barView.findViewById(id);
	}

	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	/** Puts the plain title back where resetTitle put a layout of its own. */
	public void resetTitleToDefault() {
		barView.titleArea.removeAllViews();
		barView.titleArea.addView(defaultTitle);
	}

	/** Shows the layout in place of the title. */
	public void resetTitle(int layoutId) {
		barView.titleArea.removeAllViews();
		LayoutInflater.from(activity).inflate(layoutId, barView.titleArea);
	}

	public void setDisplayShowTitleEnabled(boolean show) {
		barView.titleArea.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	public void setSubtitle(CharSequence text) {
		subtitle.setText(text);
		subtitle.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public CharSequence getSubtitle() {
		return subtitle.getText();
	}

	public void setSubtitleColor(int color) {
		subtitle.setTextColor(color);
	}

	/** A short mark before the title (such as a market's); empty hides it. */
	public void setSubTitleLeft(String text) {
		subTitleLeft.setText(text);
		subTitleLeft.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setSubTitleLeftColor(int color) {
		subTitleLeft.setTextColor(color);
	}

	/** The mark's background: a rounded box of the colour. */
	public void setSubTitleLeftBGDrawable(int color) {
		GradientDrawable box = new GradientDrawable();
		box.setColor(color);
		box.setCornerRadius(barView.dp(2));
		subTitleLeft.setBackgroundDrawable(box);
	}

	public void setLeftText(String text) {
		barView.leftText.setText(text);
		barView.leftText.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setLeftTextColor(int color) {
		barView.leftText.setTextColor(color);
	}

	public void setLeftTextSize(float sp) {
		barView.leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void hideIcon() {
		barView.iconSvg.setVisibility(View.GONE);
		barView.iconImage.setVisibility(View.GONE);
	}

	public void showIcon() {
		if (barView.iconImage.getDrawable() != null) {
			barView.iconImage.setVisibility(View.VISIBLE);
		} else {
			barView.iconSvg.setVisibility(View.VISIBLE);
		}
	}

	public void setDisplayShowHomeEnabled(boolean show) {
		if (show) {
			showIcon();
		} else {
			hideIcon();
		}
	}

	public void setLeftSvgIcon(SVGParserRenderer renderer) {
		barView.iconSvg.setSVGRenderer(renderer, null);
		barView.iconImage.setImageDrawable(null);
		barView.iconImage.setVisibility(View.GONE);
		barView.iconSvg.setVisibility(View.VISIBLE);
	}

	public void setLogo(Drawable logo) {
		barView.iconImage.setImageDrawable(logo);
		barView.iconImage.setAdjustViewBounds(true);
		barView.iconImage.setVisibility(View.VISIBLE);
		barView.iconSvg.setVisibility(View.GONE);
	}

	public void setLogo(int resId) {
		setLogo(activity.getResources().getDrawable(resId));
	}

	public void setIcon(int resId) {
		setLogo(resId);
	}

	public void setBackgroundColor(int color) {
		barView.setBackgroundColor(color);
	}

	public void hide() {
		barView.setVisibility(View.GONE);
	}

	public void show() {
		barView.setVisibility(View.VISIBLE);
	}

	public void showBottomBar() {
		bottomBar.setVisibility(View.VISIBLE);
	}

	public void hideBottomBar() {
		bottomBar.setVisibility(View.GONE);
	}

	public void setMenuLayout(int layoutId, ActionBarView.OnCompleteMenuLayoutListener listener) {
		barView.setMenuLayout(layoutId, listener);
	}

	public void setOnLoadMenuActionListener(ActionBarView.OnLoadMenuActionListener listener) {
		barView.setOnLoadMenuActionListener(listener);
	}

	public void hideSearchButton() {
		barView.hideSearchButton();
	}

	public void hideRefreshButton() {
		barView.hideRefreshButton();
	}

	public void showNetReqProgress() {
		barView.showProgress(true);
	}

	public void hideNetReqProgress() {
		barView.showProgress(false);
	}

	/**
	 * The edit takes its input from the app's keyboard, laid out by the keyboard XML resource, when
	 * touched; the listener, if any, also gets the keys.
	 */
	public void bundingKdsKeyboard(final EditText edit, final int keyboardXml, final KeyboardView.OnKeyboardActionListener listener) {
		edit.setShowSoftInputOnFocus(false);
		edit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showKeyboard(edit, keyboardXml, listener);
				}
				return false;
			}
		});
	}

	/** Binds the edit as bundingKdsKeyboard does and shows its keyboard at once. */
	public void bundingKdsKeyboardAndLoad(EditText edit, int keyboardXml, KeyboardView.OnKeyboardActionListener listener) {
		bundingKdsKeyboard(edit, keyboardXml, listener);
		edit.requestFocus();
		showKeyboard(edit, keyboardXml, listener);
	}

	public void hideKeyboard() {
		keyboardPanel.setVisibility(View.GONE);
		keyboardTarget = null;
	}

	public int getKeyboardVisibility() {
		return keyboardPanel.getVisibility();
	}

	private void showKeyboard(EditText edit, int keyboardXml, KeyboardView.OnKeyboardActionListener listener) {
		keyboardTarget = edit;
		keyboardListener = listener;
		keyboardPanel.removeAllViews();
		// Each key becomes a plain Button placed at the key's x and y. No KeyboardView draws them,
		// so there are no key previews and no repeat while a key is held.
		Keyboard keyboard = new Keyboard(activity, keyboardXml);
		for (final Keyboard.Key key : keyboard.getKeys()) {
			Button button = new Button(activity);
			button.setText(key.label != null ? key.label : key.text != null ? key.text : "");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onKey(key);
				}
			});
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(key.width, key.height);
			lp.leftMargin = key.x;
			lp.topMargin = key.y;
			keyboardPanel.addView(button, lp);
		}
		keyboardPanel.setMinimumHeight(keyboard.getHeight());
		keyboardPanel.setVisibility(View.VISIBLE);
	}

	private void onKey(Keyboard.Key key) {
		EditText edit = keyboardTarget;
		int code = key.codes.length > 0 ? key.codes[0] : 0;
		// Only onText or onKey reach the listener. A KeyboardView would also call onPress and
		// onRelease around each key.
		if (keyboardListener != null) {
			if (key.text != null) {
				keyboardListener.onText(key.text);
			} else {
				keyboardListener.onKey(code, key.codes);
			}
		}
		if (edit == null) {
			return;
		}
		Editable text = edit.getText();
		int start = Math.max(edit.getSelectionStart(), 0);
		int end = Math.max(edit.getSelectionEnd(), 0);
		// The stub writes the key into the bound edit itself. A KeyboardView changes no text and
		// leaves that to its listener. With a listener set, the text changes here and the listener
		// hears the key as well.
		if (key.text != null) {
			text.replace(Math.min(start, end), Math.max(start, end), key.text);
		} else if (code == Keyboard.KEYCODE_DELETE) {
			if (start != end) {
				text.delete(Math.min(start, end), Math.max(start, end));
			} else if (start > 0) {
				text.delete(start - 1, start);
			}
		} else if (code == Keyboard.KEYCODE_DONE || code == Keyboard.KEYCODE_CANCEL) {
			hideKeyboard();
		} else if (code > 0) {
			text.replace(Math.min(start, end), Math.max(start, end), String.valueOf((char) code));
		}
	}
}
