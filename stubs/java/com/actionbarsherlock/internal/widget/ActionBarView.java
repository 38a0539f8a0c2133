package com.actionbarsherlock.internal.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SVGView;

/**
 * Stand-in for the view of this app's ActionBarSherlock fork: a row with the home area (icon,
 * left text), the title area, the menu items and the menu area. The menu area holds the default
 * menu (search and refresh buttons, a progress spinner, or the layout given to
 * setMenuDefaultLayout) or the layout of setMenuLayout. A click on a view of the default layout
 * goes to the OnLoadMenuActionListener if one is set; any other goes to the host as a menu action.
 */
public class ActionBarView extends LinearLayout {

	public interface OnCompleteMenuLayoutListener {
		void onCompleted(View menuView);
	}

	public interface OnLoadMenuActionListener {
		void onLoadMenuAction(View view);
	}

	/** Where the bar hands its clicks: the home area, a menu item, a view of the default menu. */
	public interface Host {
		void onHomeClick();

		void onItemClick(MenuItem item);

		void onMenuViewClick(View view);
	}

	public final LinearLayout homeArea;
	public final SVGView iconSvg;
	public final ImageView iconImage;
	public final TextView leftText;
	public final FrameLayout titleArea;
	private final LinearLayout itemArea;
	private final FrameLayout menuArea;
	private SVGView searchButton;
	private SVGView refreshButton;
	private ProgressBar progress;
	private int defaultLayoutId = -1;
	private boolean progressShown;
	private OnLoadMenuActionListener loadMenuActionListener;
	private final Host host;

	public ActionBarView(Context context, Host host) {
		super(context);
		this.host = host;
		int pad = dp(8);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(dp(48));
		setBackgroundColor(getResources().getColor(R.color.abs__background_color));
		homeArea = new LinearLayout(context);
		homeArea.setGravity(Gravity.CENTER_VERTICAL);
		homeArea.setPadding(pad, 0, pad, 0);
		homeArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionBarView.this.host.onHomeClick();
			}
		});
		iconSvg = new SVGView(context);
		iconSvg.setSVGRenderer(new SVGParserRenderer(context, R.drawable.abs__navigation_back), null);
		homeArea.addView(iconSvg, new LayoutParams(dp(24), dp(24)));
		iconImage = new ImageView(context);
		iconImage.setVisibility(GONE);
		homeArea.addView(iconImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(32)));
		leftText = new TextView(context);
		leftText.setTextColor(Color.WHITE);
		leftText.setVisibility(GONE);
		homeArea.addView(leftText);
		addView(homeArea, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		titleArea = new FrameLayout(context);
		addView(titleArea, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		itemArea = new LinearLayout(context);
		itemArea.setGravity(Gravity.CENTER_VERTICAL);
		addView(itemArea, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		menuArea = new FrameLayout(context);
		menuArea.setPadding(0, 0, pad, 0);
		addView(menuArea, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		resetMenu();
	}

	public int dp(float value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	/** Puts the default menu back: the default layout, or search, refresh and the spinner. */
	public void resetMenu() {
		menuArea.removeAllViews();
		searchButton = null;
		refreshButton = null;
		progress = null;
		if (defaultLayoutId != -1) {
			View menu = LayoutInflater.from(getContext()).inflate(defaultLayoutId, menuArea, false);
			menuArea.addView(menu);
			routeClicks(menu);
			return;
		}
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		searchButton = menuButton(row, R.id.sb_search, R.drawable.abs__nav_right_search);
		refreshButton = menuButton(row, R.id.sb_refresh, R.drawable.abs__nav_right_refresh);
		progress = new ProgressBar(getContext());
		progress.setId(R.id.sb_progressBar);
		row.addView(progress, new LayoutParams(dp(24), dp(24)));
		menuArea.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
		showProgress(progressShown);
	}

	private SVGView menuButton(LinearLayout row, int id, int icon) {
		SVGView button = new SVGView(getContext());
		button.setId(id);
		button.setPadding(dp(6), 0, dp(6), 0);
		button.setSVGRenderer(new SVGParserRenderer(getContext(), icon), null);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuViewClicked(v);
			}
		});
		row.addView(button, new LayoutParams(dp(36), dp(24)));
		return button;
	}

	/** A click in the default layout goes to the load-menu listener, any other to the host. */
	private void menuViewClicked(View view) {
		if (loadMenuActionListener != null && defaultLayoutId != -1) {
			loadMenuActionListener.onLoadMenuAction(view);
		} else {
			host.onMenuViewClick(view);
		}
	}

	/** The views with an id and no listener of their own report their clicks as menu actions. */
	private void routeClicks(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				routeClicks(group.getChildAt(i));
			}
		}
		if (view.getId() != View.NO_ID && !view.hasOnClickListeners() && (!(view instanceof ViewGroup) || view.isClickable())) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					menuViewClicked(v);
				}
			});
		}
	}

	/** The layout to show in place of search and refresh until the options menu is built again. */
	public void setMenuDefaultLayout(int layoutId) {
		defaultLayoutId = layoutId;
		resetMenu();
	}

	/** Shows the layout in the menu area (-1: an empty menu area) and hands it to the listener. */
	public void setMenuLayout(int layoutId, OnCompleteMenuLayoutListener listener) {
		menuArea.removeAllViews();
		searchButton = null;
		refreshButton = null;
		progress = null;
		if (layoutId == -1) {
			return;
		}
		View menu = LayoutInflater.from(getContext()).inflate(layoutId, menuArea, false);
		menuArea.addView(menu);
		if (listener != null) {
			listener.onCompleted(menu);
		}
		routeClicks(menu);
	}

	public void setOnLoadMenuActionListener(OnLoadMenuActionListener listener) {
		loadMenuActionListener = listener;
	}

	public void hideSearchButton() {
		if (searchButton != null) {
			searchButton.setVisibility(GONE);
		}
	}

	public void hideRefreshButton() {
		if (refreshButton != null) {
			refreshButton.setVisibility(GONE);
			refreshButton.setTag(Boolean.FALSE);
		}
	}

	public void showProgress(boolean show) {
		progressShown = show;
		if (progress != null) {
			progress.setVisibility(show ? VISIBLE : GONE);
		}
		if (refreshButton != null && refreshButton.getTag() == null) {
			refreshButton.setVisibility(show ? GONE : VISIBLE);
		}
	}

	/** Shows the visible items of the menu, each as its icon or its title. */
	public void showItems(Menu menu) {
		itemArea.removeAllViews();
		for (final MenuItem item : menu.getItems()) {
			if (!item.isVisible()) {
				continue;
			}
			View view;
			if (item.getIcon() != null) {
				ImageView image = new ImageView(getContext());
				image.setImageDrawable(item.getIcon());
				view = image;
			} else {
				TextView text = new TextView(getContext());
				text.setText(item.getTitle());
				text.setTextColor(Color.WHITE);
				view = text;
			}
			view.setPadding(dp(6), 0, dp(6), 0);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					host.onItemClick(item);
				}
			});
			itemArea.addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
